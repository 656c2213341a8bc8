// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

public class Fluids {
    public static final Fluid f_76191_ = new Fluid("empty", () -> Blocks.f_50016_);
    public static final Fluid f_76193_ = new Fluid("water", () -> Blocks.f_49990_);
    public static final Fluid f_76195_ = new Fluid("lava", () -> Blocks.f_49991_);
}
