// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): block collision queries for boxes.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    // No entity type in this game is solid to others (boats, shulkers), so only blocks can collide.
    default boolean m_45756_(Entity entity, AABB box) {
        return !m_186434_(entity, box).iterator().hasNext();
    }

    // Collision shapes (world coordinates) of the blocks whose shape intersects the box.
    default Iterable<VoxelShape> m_186434_(Entity entity, AABB box) {
        CollisionContext ctx = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
        List<VoxelShape> out = new ArrayList<>();
        int y0 = Math.max(m_141937_(), (int) Math.floor(box.f_82289_ - 1.0E-7));
        int y1 = Math.min(m_151558_() - 1, (int) Math.floor(box.f_82292_ + 1.0E-7));
        int x0 = (int) Math.floor(box.f_82288_ - 1.0E-7), x1 = (int) Math.floor(box.f_82291_ + 1.0E-7);
        int z0 = (int) Math.floor(box.f_82290_ - 1.0E-7), z1 = (int) Math.floor(box.f_82293_ + 1.0E-7);
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int y = y0; y <= y1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = m_8055_(pos);
                    if (state.m_60795_()) continue;
                    VoxelShape shape = state.m_60742_(this, pos, ctx);
                    if (shape.m_83281_()) continue;
                    VoxelShape moved = shape.m_83216_(x, y, z);
                    for (AABB b : moved.m_83299_()) {
                        if (b.m_82381_(box)) {
                            out.add(moved);
                            break;
                        }
                    }
                }
            }
        }
        return out;
    }
}
