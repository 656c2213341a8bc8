// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): light queries on top of block reads.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    int m_45517_(LightLayer layer, BlockPos pos);

    boolean m_45527_(BlockPos pos);

    default int m_45524_(BlockPos pos, int skyDarken) {
        return Math.max(m_45517_(LightLayer.BLOCK, pos), m_45517_(LightLayer.SKY, pos) - skyDarken);
    }
}
