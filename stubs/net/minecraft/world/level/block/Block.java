// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a block type with its states, tags and registry holder.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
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
    private static final Map<BlockState, Integer> STATE_IDS = new IdentityHashMap<>();
    private static final List<BlockState> STATES_BY_ID = new ArrayList<>();
    private final Holder.Reference<Block> holder = new Holder.Reference<>(this);
    private final Set<TagKey<Block>> tags = new HashSet<>();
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

    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    public Holder.Reference<Block> m_204297_() {
        return holder;
    }

    // Vanilla tags are given by Blocks; the holder mirrors them so Holder.is(tag) agrees.
    @SafeVarargs
    public final Block tag(TagKey<Block>... tagKeys) {
        Collections.addAll(tags, tagKeys);
        holder.bindTags(tags);
        return this;
    }

    public boolean isIn(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public SoundType m_49962_(BlockState state) {
        return f_60439_.soundType();
    }

    @Override
    public Item m_5456_() {
        return Item.m_41439_(this);
    }

    // Numeric state ids, handed out on first use.
    public static int m_49956_(BlockState state) {
        return state == null ? 0 : STATE_IDS.computeIfAbsent(state, s -> {
            STATES_BY_ID.add(s);
            return STATES_BY_ID.size() - 1;
        });
    }

    public static BlockState m_49803_(int id) {
        return id >= 0 && id < STATES_BY_ID.size() ? STATES_BY_ID.get(id) : Blocks.f_50016_.m_49966_();
    }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static boolean m_49916_(VoxelShape shape) {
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
        for (int a = 0; a < 3; a++) {
            TreeSet<Double> s = new TreeSet<>(List.of(0.0, 1.0));
            for (AABB b : boxes) {
                for (double v : new double[] {lo(b, a), hi(b, a)}) if (v > 0.0 && v < 1.0) s.add(v);
            }
            cuts[a] = s.stream().mapToDouble(Double::doubleValue).toArray();
        }
        for (int i = 0; i + 1 < cuts[0].length; i++) {
            for (int j = 0; j + 1 < cuts[1].length; j++) {
                for (int k = 0; k + 1 < cuts[2].length; k++) {
                    double[] m = {(cuts[0][i] + cuts[0][i + 1]) / 2, (cuts[1][j] + cuts[1][j + 1]) / 2, (cuts[2][k] + cuts[2][k + 1]) / 2};
                    boolean in = false;
                    for (AABB b : boxes) {
                        if (lo(b, 0) < m[0] && m[0] < hi(b, 0) && lo(b, 1) < m[1] && m[1] < hi(b, 1) && lo(b, 2) < m[2] && m[2] < hi(b, 2)) {
                            in = true;
                            break;
                        }
                    }
                    if (!in) return false;
                }
            }
        }
        return true;
    }

    private static double lo(AABB b, int a) {
        return a == 0 ? b.f_82288_ : a == 1 ? b.f_82289_ : b.f_82290_;
    }

    private static double hi(AABB b, int a) {
        return a == 0 ? b.f_82291_ : a == 1 ? b.f_82292_ : b.f_82293_;
    }

    @Override
    public String toString() {
        return "Block{" + holder.m_203543_().map(k -> k.m_135782_().toString()).orElse(getClass().getSimpleName()) + "}";
    }
}
