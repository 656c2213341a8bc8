// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a (single-block) bed: using it tries to sleep.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BedBlock extends HorizontalDirectionalBlock {
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 9, 16);

    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Never null here, while vanilla refuses placement when the head cell ahead cannot be
        // replaced.
        return m_49966_().m_61124_(f_54117_, context.m_8125_());
    }

    // The sleep checks (night, monsters, events) live in Player/ServerPlayer.startSleepInBed; a refusal shows its message on the action bar.
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.CONSUME;
        // No explosion where beds cannot set spawn and no occupied check, both of which vanilla
        // makes first.
        Player.BedSleepingProblem problem = player.m_7720_(pos);
        if (problem != null && problem.m_36423_() != null) player.m_5661_(problem.m_36423_(), true);
        return InteractionResult.SUCCESS;
    }
}
