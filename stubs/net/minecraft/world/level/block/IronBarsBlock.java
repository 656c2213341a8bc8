// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): glass panes: a thin post with arms towards connected neighbours.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike vanilla, panes keep no connection properties in their state. The arms are worked out from
 * the live neighbours on each shape query.
 */
public class IronBarsBlock extends Block {
    private static final VoxelShape POST = Block.m_49796_(7, 0, 7, 9, 16, 9);
    private static final VoxelShape NORTH_ARM = Block.m_49796_(7, 0, 0, 9, 16, 7);
    private static final VoxelShape SOUTH_ARM = Block.m_49796_(7, 0, 9, 9, 16, 16);
    private static final VoxelShape WEST_ARM = Block.m_49796_(0, 0, 7, 7, 16, 9);
    private static final VoxelShape EAST_ARM = Block.m_49796_(9, 0, 7, 16, 16, 9);

    public IronBarsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    // Connects to other panes and to neighbours whose facing side is sturdy (vanilla attachsTo; leaves excepted).
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        List<VoxelShape> arms = new ArrayList<>();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = pos.m_121945_(d);
            BlockState ns = level.m_8055_(n);
            // Walls do not count as connectable here, unlike vanilla.
            if (ns.m_60734_() instanceof IronBarsBlock || (!ns.m_204336_(BlockTags.f_13035_) && ns.m_60783_(level, n, d.m_122424_()))) {
                arms.add(switch (d) {
                    case NORTH -> NORTH_ARM;
                    case SOUTH -> SOUTH_ARM;
                    case WEST -> WEST_ARM;
                    default -> EAST_ARM;
                });
            }
        }
        return arms.isEmpty() ? POST : Shapes.m_83124_(POST, arms.toArray(new VoxelShape[0]));
    }
}
