// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a shape as a plain list of boxes (block-local or world coords).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    public List<AABB> m_83299_() {
        return boxes;
    }

    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.m_82367_(o);
        return b;
    }

    public double m_83288_(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.POSITIVE_INFINITY : m_83215_().m_82340_(axis);
    }

    public double m_83297_(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : m_83215_().m_82374_(axis);
    }

    public VoxelShape m_83216_(double dx, double dy, double dz) {
        return new VoxelShape(boxes.stream().map(b -> b.m_82386_(dx, dy, dz)).toList());
    }

    public VoxelShape m_83296_() {
        return this;
    }

    // Ray against this block-local shape placed at pos; null when missed.
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 delta = to.m_82546_(from);
        if (delta.m_82556_() < 1.0E-7) return null;
        Vec3 local = from.m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        for (AABB b : boxes) {
            if (b.m_82390_(local)) {
                return new BlockHitResult(from, Direction.m_122372_(delta.f_82479_, delta.f_82480_, delta.f_82481_).m_122424_(), pos, true);
            }
        }
        return AABB.m_82342_(boxes, from, to, pos);
    }

    // Clamps a movement of `distance` along axis for `moving` so it stops at this shape's boxes (vanilla Shapes.collide semantics).
    public double m_83259_(Direction.Axis axis, AABB moving, double distance) {
        for (AABB b : boxes) {
            if (Math.abs(distance) < 1.0E-7) return 0.0;
            boolean overlap = switch (axis) {
                case X -> overlaps(moving.f_82289_, moving.f_82292_, b.f_82289_, b.f_82292_) && overlaps(moving.f_82290_, moving.f_82293_, b.f_82290_, b.f_82293_);
                case Y -> overlaps(moving.f_82288_, moving.f_82291_, b.f_82288_, b.f_82291_) && overlaps(moving.f_82290_, moving.f_82293_, b.f_82290_, b.f_82293_);
                case Z -> overlaps(moving.f_82288_, moving.f_82291_, b.f_82288_, b.f_82291_) && overlaps(moving.f_82289_, moving.f_82292_, b.f_82289_, b.f_82292_);
            };
            if (!overlap) continue;
            if (distance > 0 && b.m_82340_(axis) >= moving.m_82374_(axis) - 1.0E-7) {
                distance = Math.min(distance, b.m_82340_(axis) - moving.m_82374_(axis));
            } else if (distance < 0 && b.m_82374_(axis) <= moving.m_82340_(axis) + 1.0E-7) {
                distance = Math.max(distance, b.m_82374_(axis) - moving.m_82340_(axis));
            }
        }
        return distance;
    }

    private static boolean overlaps(double min1, double max1, double min2, double max2) {
        return min1 < max2 - 1.0E-7 && max1 > min2 + 1.0E-7;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof VoxelShape s && boxes.equals(s.boxes);
    }

    @Override
    public int hashCode() {
        return boxes.hashCode();
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
