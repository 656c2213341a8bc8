/*
 * A server-side state machine drives this mob through numbered phases stored in synced entity
 * data. Each tick, m_8119_ resolves the target player and checks the close-range exit. It then
 * advances phaseTimer and hands control to one tick method per phase; those methods move on only
 * through changePhase or a begin method, and each of those resets the timer. The door, chest and
 * window positions found while watching and escaping are kept in fields and shared across phases.
 * setupForPlayer is meant to run once after spawning to bind the target and home; without it, the
 * nearest player and that player's position are used instead.
 */
package fr.drasator.entity;

import fr.drasator.init.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * A silent house lurker that watches a player, slips through a nearby door to steal from the nearest
 * container, freezes the player when noticed, shows a short scare, then escapes through a window or
 * digs downward and disappears. Once noticed, it vanishes if the player comes within three blocks.
 */
public class SquatterEntity extends Monster {
    /**
     * The numeric order carries meaning: hasBeenNoticed treats every value from PHASE_FROZEN
     * upward as noticed, so phases 5 to 9 are noticed and 0 to 4 are not, and a new phase must be
     * numbered with that in mind.
     */
    public static final int PHASE_WATCHING = 0;
    public static final int PHASE_FLEEING = 1;
    public static final int PHASE_ENTERING = 2;
    public static final int PHASE_TO_CHEST = 3;
    public static final int PHASE_STEALING = 4;
    public static final int PHASE_FROZEN = 5;
    public static final int PHASE_SCARE_1 = 6;
    public static final int PHASE_SCARE_2 = 7;
    public static final int PHASE_ESCAPE = 8;
    public static final int PHASE_DIGGING = 9;

    /**
     * The phase lives in synced data rather than a plain field, so both sides read the same value
     * through getPhase and makesScreenBlack; m_8097_ registers its starting value.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.m_135353_(SquatterEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Ticks of watching before the entity gives up; at 20 ticks per second, 1800 is 90 seconds.
     */
    private static final int WATCH_LIFETIME = 1800;
    /**
     * Being looked at is ignored for the first 60 ticks of watching, which is 3 seconds.
     */
    private static final int LOOK_FLEE_GRACE_TICKS = 60;
    /**
     * 30 * 20 = 600 ticks of stealing before it leaves on its own.
     */
    private static final int STEAL_TIME = 30 * 20;
    /**
     * Both speeds go to navigation and also into forceMoveTo's step formula.
     */
    private static final double FLEE_SPEED = 1.12D;
    private static final double WALK_SPEED = 0.92D;

    private UUID targetUuid;
    private BlockPos homeCenter;
    private BlockPos doorPos;
    private BlockPos chestPos;
    private BlockPos escapeWindow;
    /**
     * dugBlocks and dugStates are parallel lists: index i in one matches index i in the other,
     * because beginDigging appends to both together and tickDigging reads both by the same index.
     */
    private final List<BlockPos> dugBlocks = new ArrayList<>();
    private final List<BlockState> dugStates = new ArrayList<>();

    /**
     * Counts ticks since the last changePhase. m_8119_ increments it before dispatch, so the first
     * tick spent in a new phase sees 1.
     */
    private int phaseTimer;
    private int stealTimer;
    /**
     * Counts up to 40 between single thefts and is reset after each one; stealTimer keeps running
     * toward STEAL_TIME.
     */
    private int stealItemTimer;
    /**
     * Ticks that scare one waits before the sound. changePhase rolls a new value each time
     * PHASE_SCARE_1 begins.
     */
    private int scareDelayTicks;

    public SquatterEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_274367_(1.1F);
    }

    /**
     * Registers DATA_PHASE with PHASE_WATCHING as its default; getPhase depends on this entry
     * existing.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, PHASE_WATCHING);
    }

    /**
     * Only two goals are registered. Phase movement comes from the tick methods, which set motion
     * and position directly.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0D, true));
    }

    /**
     * Builder that adds five attribute values on top of the Monster base set.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 28.0D)
                .m_22268_(Attributes.f_22279_, 0.34D)
                .m_22268_(Attributes.f_22281_, 2.0D)
                .m_22268_(Attributes.f_22277_, 96.0D)
                .m_22268_(Attributes.f_22278_, 0.7D);
    }

    /**
     * Binds the target by UUID, stores home, and resets the phase and the steal and scare
     * counters. It does not clear doorPos, chestPos or escapeWindow.
     */
    public void setupForPlayer(ServerPlayer player, BlockPos homeCenter) {
        this.targetUuid = player.m_20148_();
        this.homeCenter = homeCenter.m_7949_();
        this.f_19804_.m_135381_(DATA_PHASE, PHASE_WATCHING);
        this.phaseTimer = 0;
        this.stealTimer = 0;
        this.stealItemTimer = 0;
        this.scareDelayTicks = 20 * 4;
        this.lookAtPlayer(player);
    }

    public int getPhase() {
        return this.f_19804_.m_135370_(DATA_PHASE);
    }

    /**
     * True only during PHASE_SCARE_2. Because it reads synced data, it gives the same answer on
     * either side.
     */
    public boolean makesScreenBlack() {
        return this.getPhase() == PHASE_SCARE_2;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs on the server only; on the client the entity just keeps its base
        // tick.
        if (this.m_9236_().f_46443_) return;

        ServerPlayer target = this.getTargetPlayer();
        // With no valid player there is nothing to follow, so the entity ends through m_146870_,
        // the same call used on every terminal path.
        if (target == null) {
            this.m_146870_();
            return;
        }
        // Fallback home when setupForPlayer was never called: the target's current block.
        if (this.homeCenter == null) this.homeCenter = target.m_20183_().m_7949_();

        // 9.0 is three blocks squared. This runs before the phase dispatch, so any noticed phase
        // ends here once the player closes in, and an open chest is closed first. Digging is left
        // to end on its own, since only tickDigging puts the dug blocks back.
        if (this.hasBeenNoticed() && this.getPhase() != PHASE_DIGGING && this.m_20280_(target) < 9.0D) {
            this.closeChest(target);
            this.m_146870_();
            return;
        }

        // The timer is advanced before dispatch, so a phase method that calls changePhase leaves
        // the timer at 0 for the next tick to raise to 1.
        this.phaseTimer++;
        switch (this.getPhase()) {
            case PHASE_WATCHING -> this.tickWatching(target);
            case PHASE_FLEEING -> this.tickFleeing(target);
            case PHASE_ENTERING -> this.tickEntering(target);
            case PHASE_TO_CHEST -> this.tickToChest(target);
            case PHASE_STEALING -> this.tickStealing(target);
            case PHASE_FROZEN -> this.tickFrozen(target);
            case PHASE_SCARE_1 -> this.tickScareOne(target);
            case PHASE_SCARE_2 -> this.tickScareTwo(target);
            case PHASE_ESCAPE -> this.tickEscape(target);
            case PHASE_DIGGING -> this.tickDigging();
            // Any phase value outside 0 to 9 ends the entity.
            default -> this.m_146870_();
        }
    }

    /**
     * Stands still facing the player and rescans every tick. The door search checks 21x8x21 = 3528
     * positions near itself, then 37x8x37 = 10952 around home if none is found. The chest search
     * checks 45x10x45 = 20250 positions around the door, or around home when there is no door.
     */
    private void tickWatching(ServerPlayer target) {
        this.lookAtPlayer(target);
        this.m_20256_(Vec3.f_82478_);

        if (this.phaseTimer > WATCH_LIFETIME) {
            this.m_146870_();
            return;
        }

        BlockPos searchCenter = this.homeCenter == null ? this.m_20183_() : this.homeCenter;
        BlockPos door = this.findNearestDoor(this.m_20183_(), 10);
        if (door == null) door = this.findNearestDoor(searchCenter, 18);
        BlockPos chest = this.findNearestChest(door == null ? searchCenter : door, 22);

        // A route needs both a door and a container. It is taken after 40 ticks, or earlier once
        // the target is at least 256 away from home on the same distance call.
        if (door != null && chest != null
                && (this.phaseTimer >= 40 || target.m_20183_().m_123331_(searchCenter) >= 256.0)) {
            this.doorPos = door;
            this.chestPos = chest;
            this.openDoor(door);
            this.changePhase(PHASE_ENTERING);
            return;
        }

        // The route check comes first, so a route found at tick 40 wins even though fleeing would
        // only become possible at tick 60.
        if (this.phaseTimer >= LOOK_FLEE_GRACE_TICKS && playerLooks(target, this)) {
            this.beginFlee(target);
        }
    }

    /**
     * Keeps pushing away each tick and ends after 240 ticks, or once the squared-distance check
     * passes 4900, which is 70 squared.
     */
    private void tickFleeing(ServerPlayer target) {
        this.moveAwayFrom(target, FLEE_SPEED);
        if (this.m_20280_(target) > 4900.0D || this.phaseTimer > 12 * 20) {
            this.m_146870_();
        }
    }

    /**
     * The door is reopened every tick in case it was shut. Passage happens on arrival within 5.0,
     * or after 40 ticks even if the entity is stuck, and ends with a teleport to the door's far
     * side.
     */
    private void tickEntering(ServerPlayer target) {
        if (this.doorPos == null || this.chestPos == null) {
            this.beginFlee(target);
            return;
        }

        this.openDoor(this.doorPos);
        this.forceMoveTo(this.doorPos, WALK_SPEED);
        if (this.m_20183_().m_123331_(this.doorPos) <= 5.0D || this.phaseTimer > 40) {
            this.moveThroughDoor();
            this.changePhase(PHASE_TO_CHEST);
        }
    }

    /**
     * Arrival within 7.0, or a 60-tick timeout, snaps the entity beside the chest and starts
     * stealing with the lid shown open.
     */
    private void tickToChest(ServerPlayer target) {
        if (this.chestPos == null) {
            this.beginFlee(target);
            return;
        }

        this.forceMoveTo(this.chestPos, WALK_SPEED);
        if (this.m_20183_().m_123331_(this.chestPos) <= 7.0D || this.phaseTimer > 60) {
            this.snapInFrontOfChest(this.chestPos);
            this.changePhase(PHASE_STEALING);
            this.openChest(target);
        }
    }

    /**
     * If chestPos is missing there is nothing to steal from, so the entity skips straight to
     * escaping.
     */
    private void tickStealing(ServerPlayer target) {
        if (this.chestPos == null) {
            this.beginEscape(target);
            return;
        }

        this.lookAt(this.chestPos.m_123341_() + 0.5D, this.chestPos.m_123342_() + 0.5D, this.chestPos.m_123343_() + 0.5D);
        this.m_20256_(Vec3.f_82478_);
        this.stealTimer++;
        this.stealItemTimer++;

        // The look check runs before theft, so a tick on which the player looks steals nothing.
        // Being seen here is the only way into the noticed phases.
        if (playerLooks(target, this)) {
            this.closeChest(target);
            this.changePhase(PHASE_FROZEN);
            return;
        }

        // With both counters starting at 0, thefts land at ticks 40, 80 and so on up to 600. That
        // is at most 15 thefts, and the one at tick 600 happens before the STEAL_TIME exit below.
        if (this.stealItemTimer >= 40) {
            this.stealItemTimer = 0;
            this.stealOneItem();
        }
        if (this.stealTimer >= STEAL_TIME) {
            this.closeChest(target);
            this.beginEscape(target);
        }
    }

    /**
     * For 40 ticks the entity holds still and cancels the target's horizontal motion every tick.
     */
    private void tickFrozen(ServerPlayer target) {
        this.lookAtPlayer(target);
        this.m_20256_(Vec3.f_82478_);
        this.freezeTarget(target);
        if (this.phaseTimer >= 40) this.changePhase(PHASE_SCARE_1);
    }

    /**
     * Waits scareDelayTicks (80 to 140 ticks) with the player still frozen, then plays the sound
     * once and moves on.
     */
    private void tickScareOne(ServerPlayer target) {
        this.lookAtPlayer(target);
        this.m_20256_(Vec3.f_82478_);
        this.freezeTarget(target);
        if (this.phaseTimer >= this.scareDelayTicks) {
            this.m_5496_(ModSounds.SQUATTER.get(), 2.0F, 1.0F);
            this.changePhase(PHASE_SCARE_2);
        }
    }

    /**
     * The 45-tick effect is reapplied every tick, so it can outlast the 20 ticks of this phase by
     * up to 45 ticks.
     */
    private void tickScareTwo(ServerPlayer target) {
        this.lookAtPlayer(target);
        this.m_20256_(Vec3.f_82478_);
        this.freezeTarget(target);
        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 45, 0, false, false));
        if (this.phaseTimer >= 20) this.beginEscape(target);
    }

    /**
     * beginEscape usually sets escapeWindow already; the rescan covers 49x12x49 = 28812 positions.
     * The window is broken on arrival within 6.0 or after 100 ticks, and the entity then ends.
     */
    private void tickEscape(ServerPlayer target) {
        if (this.escapeWindow == null) this.escapeWindow = this.findNearestWindow(this.m_20183_(), 24);
        if (this.escapeWindow != null) {
            this.forceMoveTo(this.escapeWindow, FLEE_SPEED);
            if (this.m_20183_().m_123331_(this.escapeWindow) <= 6.0D || this.phaseTimer > 100) {
                this.breakWindowAndPassThrough(this.escapeWindow);
                this.m_146870_();
            }
            return;
        }

        // Without any window, the exit is digging downward instead.
        this.beginDigging();
    }

    /**
     * Waits 20 ticks. Blocks are restored in reverse order, deepest first, and only where the
     * position is now air, so anything placed there since is kept.
     */
    private void tickDigging() {
        this.m_20256_(Vec3.f_82478_);
        if (this.phaseTimer >= 20) {
            for (int i = this.dugBlocks.size() - 1; i >= 0; i--) {
                BlockPos pos = this.dugBlocks.get(i);
                if (this.m_9236_().m_8055_(pos).m_60795_()) {
                    this.m_9236_().m_7731_(pos, this.dugStates.get(i), 3);
                }
            }
            this.m_146870_();
        }
    }

    /**
     * Switches to fleeing and takes its first step away on the same tick.
     */
    private void beginFlee(ServerPlayer target) {
        this.changePhase(PHASE_FLEEING);
        this.m_21557_(false);
        this.moveAwayFrom(target, FLEE_SPEED);
    }

    /**
     * Looks for a window immediately. If none is found, digging starts on this same tick, so
     * tickEscape normally runs with a window already set.
     */
    private void beginEscape(ServerPlayer target) {
        this.changePhase(PHASE_ESCAPE);
        this.m_21557_(false);
        this.escapeWindow = this.findNearestWindow(this.m_20183_(), 24);
        if (this.escapeWindow == null) this.beginDigging();
    }

    /**
     * Checks the three blocks under the entity, skipping air and any whose m_60800_ value is
     * negative. Each remaining block's position and prior state are recorded before it is broken.
     * The entity is then moved to the deepest recorded block's y plus 0.05. Example: at y = 64
     * with all three dug, it lands at 61.05; if y = 62 was skipped, 63 and 61 are still dug and it
     * still lands at 61.05.
     */
    private void beginDigging() {
        this.changePhase(PHASE_DIGGING);
        this.m_21557_(false);
        this.dugBlocks.clear();
        this.dugStates.clear();
        for (int i = 1; i <= 3; i++) {
            BlockPos pos = this.m_20183_().m_6625_(i);
            BlockState state = this.m_9236_().m_8055_(pos);
            if (state.m_60795_() || state.m_60800_(this.m_9236_(), pos) < 0.0F) continue;
            this.dugBlocks.add(pos.m_7949_());
            this.dugStates.add(state);
            this.m_9236_().m_46953_(pos, false, this);
        }
        if (!this.dugBlocks.isEmpty()) {
            BlockPos deepest = this.dugBlocks.get(this.dugBlocks.size() - 1);
            this.m_7678_(this.m_20185_(), deepest.m_123342_() + 0.05D, this.m_20189_(),
                    this.m_146908_(), this.m_146909_());
        }
    }

    /**
     * Every phase change resets the timer. Entering scare one rolls the delay as 20 * (4 + r); for
     * example r = 2 gives 120 ticks.
     */
    private void changePhase(int phase) {
        this.f_19804_.m_135381_(DATA_PHASE, phase);
        this.phaseTimer = 0;
        if (phase == PHASE_SCARE_1) this.scareDelayTicks = 20 * (4 + this.f_19796_.m_188503_(4));
    }

    private boolean hasBeenNoticed() {
        return this.getPhase() >= PHASE_FROZEN;
    }

    /**
     * Only x and z are zeroed, so the target still falls or rises. f_19864_ is set after the
     * velocity change.
     */
    private void freezeTarget(ServerPlayer target) {
        target.m_20334_(0.0D, target.m_20184_().f_82480_, 0.0D);
        target.f_19864_ = true;
    }

    /**
     * Collects the non-empty slots, picks one at random, and shrinks it by 1 + r, limited to the
     * stack size and never below 1. Example: a stack of 2 with a roll of 3 loses 2. Any Container
     * is robbed, and the removed items are not kept anywhere in this class.
     */
    private void stealOneItem() {
        if (!(this.m_9236_().m_7702_(this.chestPos) instanceof Container container)) return;
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            if (!container.m_8020_(i).m_41619_()) slots.add(i);
        }
        if (slots.isEmpty()) return;

        int slot = slots.get(this.f_19796_.m_188503_(slots.size()));
        ItemStack stack = container.m_8020_(slot);
        stack.m_41774_(Math.max(1, Math.min(stack.m_41613_(), 1 + this.f_19796_.m_188503_(3))));
        container.m_6596_();
    }

    /**
     * Only a ChestBlockEntity gets the open call and block event; other containers are robbed
     * without that visible change.
     */
    private void openChest(ServerPlayer target) {
        if (this.chestPos == null) return;
        BlockEntity blockEntity = this.m_9236_().m_7702_(this.chestPos);
        if (blockEntity instanceof ChestBlockEntity chest) {
            chest.m_5856_(target);
            this.m_9236_().m_7696_(this.chestPos, this.m_9236_().m_8055_(this.chestPos).m_60734_(), 1, 1);
        }
    }

    /**
     * The counterpart of openChest, sending the same block event with 0 instead of 1.
     */
    private void closeChest(ServerPlayer target) {
        if (this.chestPos == null) return;
        BlockEntity blockEntity = this.m_9236_().m_7702_(this.chestPos);
        if (blockEntity instanceof ChestBlockEntity chest) {
            chest.m_5785_(target);
            this.m_9236_().m_7696_(this.chestPos, this.m_9236_().m_8055_(this.chestPos).m_60734_(), 1, 0);
        }
    }

    /**
     * Moves away from the target horizontally. When the two are nearly at the same point (squared
     * length under 0.001), the entity's own look vector is used instead. Navigation aims 32 blocks
     * out, and a 0.16 push is also applied directly.
     */
    private void moveAwayFrom(ServerPlayer target, double speed) {
        Vec3 away = this.m_20182_().m_82546_(target.m_20182_());
        if (away.m_82556_() < 0.001D) away = this.m_20154_();
        away = new Vec3(away.f_82479_, 0.0D, away.f_82481_).m_82541_();
        Vec3 goal = this.m_20182_().m_82549_(away.m_82490_(32.0D));
        this.m_21573_().m_26519_(goal.f_82479_, this.m_20186_(), goal.f_82481_, speed);
        this.lookAt(goal.f_82479_, this.m_20186_() + 1.0D, goal.f_82481_);
        this.m_20256_(away.m_82490_(0.16D));
    }

    /**
     * Moves straight toward the block center while also steering navigation. It stops once within
     * 0.2 blocks horizontally (0.04 squared). The step is min(0.22, 0.10 + speed * 0.08):
     * WALK_SPEED gives 0.1736, FLEE_SPEED gives 0.1896, and the cap is reached at speed 1.5.
     */
    private void forceMoveTo(BlockPos pos, double speed) {
        Vec3 target = Vec3.m_82512_(pos);
        Vec3 delta = target.m_82546_(this.m_20182_());
        Vec3 horizontal = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
        this.lookAt(target.f_82479_, target.f_82480_ + 0.4D, target.f_82481_);

        if (horizontal.m_82556_() < 0.04D) {
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            return;
        }

        Vec3 dir = horizontal.m_82541_();
        double step = Math.min(0.22D, 0.10D + speed * 0.08D);
        this.m_20334_(dir.f_82479_ * step, this.m_20184_().f_82480_, dir.f_82481_ * step);
        this.m_6478_(MoverType.SELF, new Vec3(dir.f_82479_ * step, 0.0D, dir.f_82481_ * step));
        this.m_21573_().m_26519_(target.f_82479_, pos.m_123342_(), target.f_82481_, speed);
    }

    /**
     * If no door neighbor is standable, the entity stays where it is, and tickEntering still moves
     * on to PHASE_TO_CHEST.
     */
    private void moveThroughDoor() {
        if (this.doorPos == null) return;
        BlockPos destination = this.findDoorDestination();
        if (destination != null) {
            this.m_7678_(destination.m_123341_() + 0.5D, destination.m_123342_(), destination.m_123343_() + 0.5D,
                    this.m_146908_(), this.m_146909_());
        }
    }

    /**
     * Among the four horizontal neighbors of the door that pass canStandAt, picks the one closest
     * to the chest. On a tie, the first in Direction.Plane.HORIZONTAL order is kept, because the
     * comparison is strict.
     */
    private BlockPos findDoorDestination() {
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos candidate = this.doorPos.m_121945_(dir);
            if (!this.canStandAt(candidate)) continue;
            double score = this.chestPos == null ? 0.0D : candidate.m_123331_(this.chestPos);
            if (score < bestScore) {
                bestScore = score;
                best = candidate.m_7949_();
            }
        }
        return best;
    }

    /**
     * Prefers the block the chest faces. Otherwise it uses the first standable horizontal
     * neighbor, and if there is none the entity is not moved.
     */
    private void snapInFrontOfChest(BlockPos chest) {
        BlockState state = this.m_9236_().m_8055_(chest);
        if (state.m_61138_(BlockStateProperties.f_61374_)) {
            BlockPos front = chest.m_121945_(state.m_61143_(BlockStateProperties.f_61374_));
            if (this.canStandAt(front)) {
                this.m_7678_(front.m_123341_() + 0.5D, front.m_123342_(), front.m_123343_() + 0.5D,
                        this.m_146908_(), this.m_146909_());
                return;
            }
        }
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos candidate = chest.m_121945_(dir);
            if (this.canStandAt(candidate)) {
                this.m_7678_(candidate.m_123341_() + 0.5D, candidate.m_123342_(), candidate.m_123343_() + 0.5D,
                        this.m_146908_(), this.m_146909_());
                return;
            }
        }
    }

    /**
     * Standable means the feet and head blocks have empty collision shapes and the block below
     * does not.
     */
    private boolean canStandAt(BlockPos feet) {
        BlockState floor = this.m_9236_().m_8055_(feet);
        BlockState head = this.m_9236_().m_8055_(feet.m_7494_());
        BlockState ground = this.m_9236_().m_8055_(feet.m_7495_());
        return floor.m_60812_(this.m_9236_(), feet).m_83281_()
                && head.m_60812_(this.m_9236_(), feet.m_7494_()).m_83281_()
                && !ground.m_60812_(this.m_9236_(), feet.m_7495_()).m_83281_();
    }

    /**
     * Either door half may be passed in; an upper half is redirected to the block below. Both
     * halves are then set open with flag 10. The sound plays whenever the first check passes, even
     * if the lower block is not a door.
     */
    private void openDoor(BlockPos pos) {
        BlockState state = this.m_9236_().m_8055_(pos);
        if (!(state.m_60734_() instanceof DoorBlock) || !state.m_61138_(BlockStateProperties.f_61446_)) return;

        BlockPos lower = pos;
        if (state.m_61138_(BlockStateProperties.f_61401_)
                && state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER) {
            lower = pos.m_7495_();
            state = this.m_9236_().m_8055_(lower);
        }

        if (state.m_60734_() instanceof DoorBlock && state.m_61138_(BlockStateProperties.f_61446_)) {
            state = state.m_61124_(BlockStateProperties.f_61446_, true);
            this.m_9236_().m_7731_(lower, state, 10);
            BlockPos upperPos = lower.m_7494_();
            BlockState upper = this.m_9236_().m_8055_(upperPos);
            if (upper.m_60734_() instanceof DoorBlock && upper.m_61138_(BlockStateProperties.f_61446_)) {
                this.m_9236_().m_7731_(upperPos, upper.m_61124_(BlockStateProperties.f_61446_, true), 10);
            }
        }
        this.m_9236_().m_5594_(null, lower, ModSounds.DOOR_OPEN.get(), SoundSource.HOSTILE, 0.9F, 1.0F);
    }

    /**
     * Searches a box from 3 below to 4 above the center. Both door halves match isDoor, so
     * whichever half is closer is returned.
     */
    private BlockPos findNearestDoor(BlockPos center, int radius) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -3, -radius),
                center.m_7918_(radius, 4, radius))) {
            if (!this.isDoor(this.m_9236_().m_8055_(pos))) continue;
            double distance = pos.m_123331_(center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.m_7949_();
            }
        }
        return best;
    }

    /**
     * Any block entity that is a Container counts, not just chests, within 4 below to 5 above the
     * center.
     */
    private BlockPos findNearestChest(BlockPos center, int radius) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -4, -radius),
                center.m_7918_(radius, 5, radius))) {
            BlockEntity blockEntity = this.m_9236_().m_7702_(pos);
            if (!(blockEntity instanceof Container)) continue;
            double distance = pos.m_123331_(center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.m_7949_();
            }
        }
        return best;
    }

    /**
     * A window only counts if at least one horizontal neighbor is air, so glass buried in a wall
     * with nothing open beside it is ignored.
     */
    private BlockPos findNearestWindow(BlockPos center, int radius) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -5, -radius),
                center.m_7918_(radius, 6, radius))) {
            if (!this.isWindow(this.m_9236_().m_8055_(pos)) || !this.hasAirBeside(pos)) continue;
            double distance = pos.m_123331_(center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.m_7949_();
            }
        }
        return best;
    }

    /**
     * Breaks every window block in the 3x3x3 cube around the chosen one, then teleports to the
     * standable side. If no side is standable, the entity is not moved, but the caller ends it
     * anyway.
     */
    private void breakWindowAndPassThrough(BlockPos center) {
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
            if (this.isWindow(this.m_9236_().m_8055_(pos))) this.m_9236_().m_46953_(pos, false, this);
        }

        BlockPos exit = this.findWindowExit(center);
        if (exit != null) {
            this.m_7678_(exit.m_123341_() + 0.5D, exit.m_123342_(), exit.m_123343_() + 0.5D,
                    this.m_146908_(), this.m_146909_());
        }
    }

    /**
     * Picks the standable side farthest from home, which is normally the outside. Starting at -1
     * lets a candidate at distance 0 still be chosen when homeCenter is null.
     */
    private BlockPos findWindowExit(BlockPos window) {
        BlockPos best = null;
        double bestDistance = -1.0D;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos candidate = window.m_121945_(dir);
            if (!this.canStandAt(candidate)) continue;
            double distance = this.homeCenter == null ? 0.0D : candidate.m_123331_(this.homeCenter);
            if (distance > bestDistance) {
                bestDistance = distance;
                best = candidate.m_7949_();
            }
        }
        return best;
    }

    /**
     * Checks the four horizontal neighbors only; air above or below does not count.
     */
    private boolean hasAirBeside(BlockPos pos) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (this.m_9236_().m_8055_(pos.m_121945_(dir)).m_60795_()) return true;
        }
        return false;
    }

    private boolean isDoor(BlockState state) {
        return state.m_60734_() instanceof DoorBlock;
    }

    /**
     * Any type added to this list also becomes breakable by breakWindowAndPassThrough and a valid
     * escape target.
     */
    private boolean isWindow(BlockState state) {
        return state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_50185_)
                || state.m_60713_(Blocks.f_152498_)
                || state.m_60713_(Blocks.f_50147_)
                || state.m_60713_(Blocks.f_50215_)
                || state.m_60713_(Blocks.f_50211_)
                || state.m_60713_(Blocks.f_50212_)
                || state.m_60713_(Blocks.f_50209_)
                || state.m_60713_(Blocks.f_50207_)
                || state.m_60713_(Blocks.f_50213_)
                || state.m_60713_(Blocks.f_50203_)
                || state.m_60713_(Blocks.f_50208_)
                || state.m_60713_(Blocks.f_50205_)
                || state.m_60713_(Blocks.f_50202_)
                || state.m_60713_(Blocks.f_50148_)
                || state.m_60713_(Blocks.f_50206_)
                || state.m_60713_(Blocks.f_50210_)
                || state.m_60713_(Blocks.f_50214_)
                || state.m_60713_(Blocks.f_50204_)
                || state.m_60713_(Blocks.f_50303_)
                || state.m_60713_(Blocks.f_50371_)
                || state.m_60713_(Blocks.f_50367_)
                || state.m_60713_(Blocks.f_50368_)
                || state.m_60713_(Blocks.f_50365_)
                || state.m_60713_(Blocks.f_50363_)
                || state.m_60713_(Blocks.f_50369_)
                || state.m_60713_(Blocks.f_50306_)
                || state.m_60713_(Blocks.f_50364_)
                || state.m_60713_(Blocks.f_50361_)
                || state.m_60713_(Blocks.f_50305_)
                || state.m_60713_(Blocks.f_50304_)
                || state.m_60713_(Blocks.f_50362_)
                || state.m_60713_(Blocks.f_50366_)
                || state.m_60713_(Blocks.f_50370_)
                || state.m_60713_(Blocks.f_50307_);
    }

    /**
     * The bound UUID wins while that player passes both the m_6084_ and m_5833_ checks. Otherwise
     * the nearest player within 96 who passes them is used, so the target can change mid-sequence.
     */
    private ServerPlayer getTargetPlayer() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return null;
        if (this.targetUuid != null) {
            Player found = serverLevel.m_46003_(this.targetUuid);
            if (found instanceof ServerPlayer player && player.m_6084_() && !player.m_5833_()) return player;
        }
        Player nearest = serverLevel.m_45930_(this, 96.0D);
        return nearest instanceof ServerPlayer player && player.m_6084_() && !player.m_5833_() ? player : null;
    }

    private void lookAtPlayer(ServerPlayer target) {
        this.lookAt(target.m_20185_(), target.m_20188_(), target.m_20189_());
        this.m_21563_().m_24960_(target, 40.0F, 40.0F);
    }

    /**
     * Yaw is atan2(dz, dx) in degrees minus 90. For a target straight along +z (dx = 0, dz = 1)
     * that gives 90 - 90 = 0. The same yaw is written into three more fields so they all agree;
     * pitch is left unchanged.
     */
    private void lookAt(double x, double y, double z) {
        double dx = x - this.m_20185_();
        double dz = z - this.m_20189_();
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
    }

    /**
     * False beyond 225, which is 15 squared. The aim point is 55% of the entity's height. The view
     * must be within about 42 degrees of that point (dot product above 0.74) and pass m_142582_.
     * Since && binds tighter than ||, a point within 0.1 blocks counts as looked at without the
     * m_142582_ check.
     */
    public static boolean playerLooks(Player player, LivingEntity entity) {
        if (player.m_20280_(entity) > 225.0D) return false;
        Vec3 view = player.m_20252_(1.0F).m_82541_();
        Vec3 toEntity = entity.m_20182_()
                .m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D)
                .m_82546_(player.m_146892_());
        return toEntity.m_82556_() < 0.01D || view.m_82526_(toEntity.m_82541_()) > 0.74D && player.m_142582_(entity);
    }

    /**
     * Returns false for every source and amount without calling super.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /**
     * Returns false for every distance.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Returns false for every player.
     */
    @Override
    public boolean m_6573_(Player player) {
        return false;
    }
}
