// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): creative inventory tab (identity only; contents come from BuildCreativeModeTabContentsEvent).
package net.minecraft.world.item;

public class CreativeModeTab {
    public CreativeModeTab() {
    }
}
