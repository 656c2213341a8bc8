// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a fluid type (only still sources are modelled).
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;

public class Fluid {
    private final String name;
    private final Supplier<Block> legacyBlock;
    private final FluidState defaultState;

    public Fluid(String name, Supplier<Block> legacyBlock) {
        this.name = name;
        this.legacyBlock = legacyBlock;
        this.defaultState = new FluidState(this);
    }

    public FluidState m_76145_() {
        return defaultState;
    }

    Block legacyBlock() {
        return legacyBlock.get();
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
