// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): an open container screen on the server side (only identity and lifecycle are modelled).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    public abstract boolean stillValid(Player player);

    public void removed(Player player) {
    }
}
