// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): read access to blocks, with the block/fluid ray cast.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    default int m_7469_() {
        return 15;
    }

    // Walks the cells the segment crosses in order and returns the first shape hit; MISS at the end point otherwise.
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        if (dx != 0 || dy != 0 || dz != 0) {
            int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
            int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
            double ddx = sx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
            double ddy = sy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
            double ddz = sz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
            double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * ddx;
            double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * ddy;
            double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * ddz;
            while (true) {
                BlockHitResult hit = clipCell(ctx, new BlockPos(x, y, z), from, to);
                if (hit != null) return hit;
                if (tx > 1 && ty > 1 && tz > 1) break;
                if (tx <= ty && tx <= tz) {
                    x += sx;
                    tx += ddx;
                } else if (ty <= tz) {
                    y += sy;
                    ty += ddy;
                } else {
                    z += sz;
                    tz += ddz;
                }
            }
        }
        return BlockHitResult.m_82426_(to, Direction.m_122372_(-dx, -dy, -dz), BlockPos.m_274446_(to));
    }

    private BlockHitResult clipCell(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = m_8055_(pos);
        VoxelShape shape = ctx.m_45694_(state, this, pos);
        BlockHitResult block = shape.m_83281_() ? null : AABB.m_82342_(shape.m_83299_(), from, to, pos);
        VoxelShape fluidShape = ctx.m_45698_(m_6425_(pos), this, pos);
        BlockHitResult fluid = fluidShape.m_83281_() ? null : AABB.m_82342_(fluidShape.m_83299_(), from, to, pos);
        if (block == null || fluid == null) return block == null ? fluid : block;
        return from.m_82557_(block.m_82450_()) <= from.m_82557_(fluid.m_82450_()) ? block : fluid;
    }
}
