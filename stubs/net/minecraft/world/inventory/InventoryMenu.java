// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the player's own inventory menu, the open menu whenever no other is.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
}
