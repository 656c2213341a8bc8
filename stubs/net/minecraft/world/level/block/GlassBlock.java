// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): clear glass: a full cube that lets sky light straight through.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class GlassBlock extends Block {
    public GlassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }
}
