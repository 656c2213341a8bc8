// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): vanilla items the host needs (only AIR, the item of empty stacks).
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item(new Item.Properties());

    private Items() {
    }
}
