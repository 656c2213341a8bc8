// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): read view of a level (heightmaps, biome, combined light).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter, CollisionGetter {
    int m_6924_(Heightmap.Types type, int x, int z);

    Holder<Biome> m_204166_(BlockPos pos);

    int m_7445_();

    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    default int m_46803_(BlockPos pos) {
        return m_46849_(pos, m_7445_());
    }

    default int m_46849_(BlockPos pos, int skyDarken) {
        // Unlike vanilla, which returns 15 beyond the horizontal limit of ±30000000, no such check
        // is made here.
        return m_45524_(pos, skyDarken);
    }

    default boolean m_46805_(BlockPos pos) {
        return !m_151570_(pos);
    }
}
