// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): block behaviour hooks, block properties and the state base with shape/light queries.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Properties keep only collision, occlusion, air, liquid, replaceable, destroy time, light
 * emission and the redstone conductor predicate. Sound, explosion resistance and the other fields
 * vanilla stores are dropped.
 */
public abstract class BlockBehaviour {
    protected final BlockBehaviour.Properties f_60439_;
    protected final boolean f_60443_;

    public BlockBehaviour(BlockBehaviour.Properties properties) {
        this.f_60439_ = properties;
        this.f_60443_ = properties.hasCollision;
    }

    public abstract Item m_5456_();

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60443_ ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
    }

    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return !Block.m_49916_(state.m_60808_(level, pos)) && state.m_60819_().m_76178_();
    }

    // Light lost when passing this block: 15 for opaque full cubes, 0 for see-through ones, 1 otherwise.
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.m_60796_(level, pos)) return level.m_7469_();
        return state.m_60631_(level, pos) ? 0 : 1;
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        ItemStack held = context.m_43722_();
        return f_60439_.replaceable && (held.m_41619_() || !held.m_150930_(m_5456_()));
    }

    public float m_155943_() {
        return f_60439_.destroyTime;
    }

    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean liquid;
        boolean replaceable;
        float destroyTime;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        StatePredicate isRedstoneConductor = (s, level, pos) -> s.m_60838_(level, pos);

        private Properties() {
        }

        public static Properties m_284310_() {
            return new Properties();
        }

        // Like vanilla, copies everything except the state predicates.
        public static Properties m_60926_(BlockBehaviour block) {
            Properties o = block.f_60439_, p = new Properties();
            p.hasCollision = o.hasCollision;
            p.canOcclude = o.canOcclude;
            p.isAir = o.isAir;
            p.liquid = o.liquid;
            p.replaceable = o.replaceable;
            p.destroyTime = o.destroyTime;
            p.lightEmission = o.lightEmission;
            return p;
        }

        /**
         * The explosion resistance argument is ignored here, whereas vanilla stores it.
         */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties m_60966_() {
            return m_60978_(0.0F);
        }

        /**
         * The sound argument is ignored here, whereas vanilla stores it on the properties.
         */
        public Properties m_60918_(SoundType sound) {
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties m_60996_() {
            this.isAir = true;
            return this;
        }

        public Properties m_278788_() {
            this.liquid = true;
            return this;
        }

        public Properties m_280170_() {
            this.replaceable = true;
            return this;
        }

        public Properties m_60924_(StatePredicate predicate) {
            this.isRedstoneConductor = predicate;
            return this;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        private Boolean blocksMotion;
        private Integer lightBlock;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, ?> definition) {
            super(owner, values, definition);
        }

        private BlockState self() {
            return (BlockState) this;
        }

        private Properties props() {
            return ((BlockBehaviour) f_61112_).f_60439_;
        }

        public Block m_60734_() {
            return f_61112_;
        }

        public boolean m_60713_(Block block) {
            return f_61112_ == block;
        }

        public boolean m_204336_(TagKey<Block> tag) {
            return f_61112_.m_204297_().m_203656_(tag);
        }

        public boolean m_60795_() {
            return props().isAir;
        }

        public boolean m_278721_() {
            return props().liquid;
        }

        public boolean m_60629_(BlockPlaceContext context) {
            return f_61112_.m_6864_(self(), context);
        }

        public FluidState m_60819_() {
            return f_61112_.m_5888_(self());
        }

        public int m_60791_() {
            return props().lightEmission.applyAsInt(self());
        }

        public float m_60800_(BlockGetter level, BlockPos pos) {
            return props().destroyTime;
        }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
            return m_60651_(level, pos, CollisionContext.m_82749_());
        }

        public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
            return f_61112_.m_5940_(self(), level, pos, context);
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return m_60742_(level, pos, CollisionContext.m_82749_());
        }

        public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
            return f_61112_.m_5939_(self(), level, pos, context);
        }

        public boolean m_60838_(BlockGetter level, BlockPos pos) {
            return Block.m_49916_(m_60812_(level, pos));
        }

        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
            return Block.m_49918_(m_60812_(level, pos), face);
        }

        public boolean m_60804_(BlockGetter level, BlockPos pos) {
            return props().isRedstoneConductor.m_61035_(self(), level, pos);
        }

        public boolean m_60796_(BlockGetter level, BlockPos pos) {
            return props().canOcclude && Block.m_49916_(m_60808_(level, pos));
        }

        public boolean m_60631_(BlockGetter level, BlockPos pos) {
            return f_61112_.m_7420_(self(), level, pos);
        }

        // Light lost when passing this state, worked out once without neighbours (like m_280555_).
        public int lightBlock() {
            // The value is worked out on the first call and then cached, so any later getter or
            // position gets that first value.
            if (lightBlock == null) lightBlock = f_61112_.m_7753_(self(), EmptyBlockGetter.INSTANCE, BlockPos.f_121853_);
            return lightBlock;
        }

        // Vanilla "solid" rule: a collision box that is big on average (doors, beds...) or a full block tall (panes).
        public boolean m_280555_() {
            // Vanilla sets this flag when the state cache is built; here it is computed lazily.
            // For example, a closed door's 16x16x3 box averages (1+1+0.1875)/3 = 0.7291..., which
            // meets the threshold. A pane with no neighbours is a 2x16x2 post, which passes on its
            // height of 1.0.
            if (blocksMotion == null) {
                VoxelShape shape = m_60812_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_);
                AABB b = shape.m_83281_() ? null : shape.m_83215_();
                blocksMotion = b != null && (b.m_82309_() >= 0.7291666666666666 || b.m_82376_() >= 1.0);
            }
            return blocksMotion;
        }

        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return f_61112_.m_6227_(self(), level, hit.m_82425_(), player, hand, hit);
        }

        public BlockState m_60705_(Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
            return f_61112_.m_7417_(self(), direction, neighbor, level, pos, neighborPos);
        }
    }
}
