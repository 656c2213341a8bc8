// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the six block directions in vanilla order with axes and planes.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * The six directions in vanilla order, with opposites, horizontal rotations, yaw lookup and axis
 * planes derived from each entry's index and normal.
 */
public enum Direction {
    DOWN(0, 1, Axis.Y, AxisDirection.NEGATIVE, new Vec3i(0, -1, 0)),
    UP(1, 0, Axis.Y, AxisDirection.POSITIVE, new Vec3i(0, 1, 0)),
    NORTH(2, 3, Axis.Z, AxisDirection.NEGATIVE, new Vec3i(0, 0, -1)),
    SOUTH(3, 2, Axis.Z, AxisDirection.POSITIVE, new Vec3i(0, 0, 1)),
    WEST(4, 5, Axis.X, AxisDirection.NEGATIVE, new Vec3i(-1, 0, 0)),
    EAST(5, 4, Axis.X, AxisDirection.POSITIVE, new Vec3i(1, 0, 0));

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int data3d;
    private final int oppositeIndex;
    private final Axis axis;
    private final AxisDirection axisDirection;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, Axis axis, AxisDirection axisDirection, Vec3i normal) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.normal = normal;
    }

    public int m_122411_() {
        return data3d;
    }

    public static Direction m_122376_(int value) {
        return values()[Math.abs(value % 6)];
    }

    public static Direction m_122407_(int value) {
        return BY_2D[Math.abs(value % 4)];
    }

    // 0 -> SOUTH, 90 -> WEST, 180 -> NORTH, 270 -> EAST
    public static Direction m_122364_(double yRot) {
        return m_122407_(Mth.m_14107_(yRot / 90.0 + 0.5) & 3);
    }

    public static Direction m_122387_(Axis axis, AxisDirection dir) {
        for (Direction d : values()) {
            if (d.axis == axis && d.axisDirection == dir) return d;
        }
        throw new IllegalArgumentException("No such direction: " + axis + " " + dir);
    }

    public static Direction m_122372_(double x, double y, double z) {
        // Starting from negative infinity, a zero vector returns DOWN here, since DOWN is first
        // with dot 0; vanilla starts just above zero and returns NORTH for it.
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.normal.m_123341_() + y * d.normal.m_123342_() + z * d.normal.m_123343_();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public Direction m_122424_() {
        return m_122376_(oppositeIndex);
    }

    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    public int m_122429_() {
        return normal.m_123341_();
    }

    public int m_122430_() {
        return normal.m_123342_();
    }

    public int m_122431_() {
        return normal.m_123343_();
    }

    public Vec3i m_122436_() {
        return normal;
    }

    public Axis m_122434_() {
        return axis;
    }

    public AxisDirection m_122421_() {
        return axisDirection;
    }

    public String m_122433_() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return m_122433_();
    }

    public enum Axis {
        X, Y, Z;

        public boolean m_122479_() {
            return this != Y;
        }

        public double m_6150_(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }

        public Plane m_122477_() {
            return this == Y ? Plane.VERTICAL : Plane.HORIZONTAL;
        }

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum AxisDirection {
        POSITIVE, NEGATIVE
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        public Direction m_235690_(RandomSource random) {
            return faces[random.m_188503_(faces.length)];
        }

        @Override
        public boolean test(Direction d) {
            return d != null && d.axis.m_122477_() == this;
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }
    }
}
