// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a block type with its states, tags and registry holder.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private static final Direction.Axis[] AXES = Direction.Axis.values();
    private final Holder.Reference<Block> holder = new Holder.Reference<>(this);
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.build(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    public Holder.Reference<Block> m_204297_() {
        return holder;
    }

    // Vanilla tags are given by Blocks and bound to the holder, where Holder.is(tag) and the states read them.
    @SafeVarargs
    public final Block tag(TagKey<Block>... tagKeys) {
        holder.bindTags(Stream.concat(holder.m_203616_(), Stream.of(tagKeys)).toList());
        return this;
    }

    @Override
    public Item m_5456_() {
        return Item.m_41439_(this);
    }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static boolean m_49916_(VoxelShape shape) {
        // Boxes reaching outside the unit cube still count as full here, while vanilla requires
        // the shape to match the full block exactly.
        return covers(shape.m_83299_());
    }

    // The face of the unit cube on that side is fully covered by the shape.
    public static boolean m_49918_(VoxelShape shape, Direction face) {
        int a = face.m_122434_().ordinal();
        boolean positive = face.m_122421_() == Direction.AxisDirection.POSITIVE;
        List<AABB> flat = new ArrayList<>();
        for (AABB b : shape.m_83299_()) {
            double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
            if (positive ? hi[a] < 1.0 - 1.0E-7 : lo[a] > 1.0E-7) continue;
            lo[a] = 0.0;
            hi[a] = 1.0;
            flat.add(new AABB(lo[0], lo[1], lo[2], hi[0], hi[1], hi[2]));
        }
        return covers(flat);
    }

    // Union of the boxes covers the unit cube: every cell of the grid built from the box edges lies in some box.
    private static boolean covers(List<AABB> boxes) {
        if (boxes.isEmpty()) return false;
        double[][] cuts = new double[3][];
        for (Direction.Axis axis : AXES) {
            TreeSet<Double> s = new TreeSet<>(List.of(0.0, 1.0));
            for (AABB b : boxes) {
                for (double v : new double[] {b.m_82340_(axis), b.m_82374_(axis)}) if (v > 0.0 && v < 1.0) s.add(v);
            }
            cuts[axis.ordinal()] = s.stream().mapToDouble(Double::doubleValue).toArray();
        }
        for (int i = 0; i + 1 < cuts[0].length; i++) {
            for (int j = 0; j + 1 < cuts[1].length; j++) {
                for (int k = 0; k + 1 < cuts[2].length; k++) {
                    double[] m = {(cuts[0][i] + cuts[0][i + 1]) / 2, (cuts[1][j] + cuts[1][j + 1]) / 2, (cuts[2][k] + cuts[2][k + 1]) / 2};
                    boolean in = false;
                    for (AABB b : boxes) {
                        in = true;
                        for (Direction.Axis axis : AXES) {
                            double v = m[axis.ordinal()];
                            if (!(b.m_82340_(axis) < v && v < b.m_82374_(axis))) in = false;
                        }
                        if (in) break;
                    }
                    if (!in) return false;
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "Block{" + holder.m_203543_().map(k -> k.m_135782_().toString()).orElse(getClass().getSimpleName()) + "}";
    }
}
