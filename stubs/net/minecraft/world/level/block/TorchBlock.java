// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a standing torch: small outline, no collision.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike vanilla, this torch never checks or loses its support below.
 */
public class TorchBlock extends Block {
    private static final VoxelShape SHAPE = Block.m_49796_(6, 0, 6, 10, 10, 10);

    public TorchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
