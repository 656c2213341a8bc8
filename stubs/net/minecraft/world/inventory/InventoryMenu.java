// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the player's own inventory menu (container id 0), open whenever no other menu is.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    public final boolean active;
    private final Inventory inventory;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        this.inventory = inventory;
        this.active = active;
        this.owner = owner;
    }

    public Inventory inventory() {
        return inventory;
    }

    @Override
    public boolean stillValid(Player player) {
        return player == owner;
    }
}
