// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a two-block door (left hinge): thin slab shape, halves kept in sync, opened by hand.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike vanilla, the state has no hinge or powered property, so the shape always takes the
 * left-hinge case. The constructor takes a sound-set name instead of a block set type.
 */
public class DoorBlock extends Block {
    public static final DirectionProperty f_52726_ = BlockStateProperties.f_61374_;
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.f_61401_;
    private static final VoxelShape SOUTH_AABB = Block.m_49796_(0, 0, 0, 16, 16, 3);
    private static final VoxelShape NORTH_AABB = Block.m_49796_(0, 0, 13, 16, 16, 16);
    private static final VoxelShape WEST_AABB = Block.m_49796_(13, 0, 0, 16, 16, 16);
    private static final VoxelShape EAST_AABB = Block.m_49796_(0, 0, 0, 3, 16, 16);
    private final SoundEvent openSound;
    private final SoundEvent closeSound;

    public DoorBlock(BlockBehaviour.Properties properties) {
        this(properties, "wooden_door");
    }

    // soundSet: "wooden_door", "nether_wood_door", "cherry_wood_door"...
    public DoorBlock(BlockBehaviour.Properties properties, String soundSet) {
        super(properties);
        this.openSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + soundSet + ".open"));
        this.closeSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + soundSet + ".close"));
        m_49959_(f_49792_.m_61090_().m_61124_(f_52726_, Direction.NORTH).m_61124_(f_52727_, false).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52730_, f_52726_, f_52727_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean closed = !state.m_61143_(f_52727_);
        return switch (state.m_61143_(f_52726_)) {
            case SOUTH -> closed ? SOUTH_AABB : WEST_AABB;
            case WEST -> closed ? WEST_AABB : NORTH_AABB;
            case NORTH -> closed ? NORTH_AABB : EAST_AABB;
            default -> closed ? EAST_AABB : SOUTH_AABB;
        };
    }

    // The two halves copy facing/open from each other; a half whose partner is gone (or a lower half losing its floor) turns to air.
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        DoubleBlockHalf half = state.m_61143_(f_52730_);
        if (direction.m_122434_() == Direction.Axis.Y && (half == DoubleBlockHalf.LOWER) == (direction == Direction.UP)) {
            if (neighbor.m_60713_(this) && neighbor.m_61143_(f_52730_) != half) {
                return state.m_61124_(f_52726_, neighbor.m_61143_(f_52726_)).m_61124_(f_52727_, neighbor.m_61143_(f_52727_));
            }
            return Blocks.f_50016_.m_49966_();
        }
        if (half == DoubleBlockHalf.LOWER && direction == Direction.DOWN && !neighbor.m_60783_(level, neighborPos, Direction.UP)) {
            return Blocks.f_50016_.m_49966_();
        }
        return state;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Unlike vanilla, this never returns null when the space above is blocked or at the build
        // limit.
        return m_49966_().m_61124_(f_52726_, context.m_8125_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Unlike vanilla, this toggles without checking whether the door opens by hand, and it
        // emits no game event.
        state = state.m_61122_(f_52727_);
        level.m_7731_(pos, state, 10);
        boolean open = state.m_61143_(f_52727_);
        level.m_5594_(player, pos, open ? openSound : closeSound, SoundSource.BLOCKS, 1.0F, level.f_46441_.m_188501_() * 0.1F + 0.9F);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
