// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): lower/upper half of a two-block-tall block.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public enum DoubleBlockHalf {
    UPPER, LOWER;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
