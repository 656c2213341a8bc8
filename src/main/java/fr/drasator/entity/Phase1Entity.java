/*
 * Defines a monster whose server-side tick removes it right away, plus private routines for a
 * hide, alert and chase behaviour built on block scans around the entity and its target player.
 * Five synced data values (phase, mirrored, climbing, top pause, door intro ticks) carry visible
 * state, and the public getters read them. beginChase resets the chase fields and may pick a door
 * intro spot, which tickChase then plays out before it peeks through a window or paths toward the
 * player. Scans for towers, windows, doors and peek spots share the same standing and cover
 * predicates. Climb code reads climbTowerBase and climbTowerHeight, so a finder that sets them
 * must run before it.
 */
package fr.drasator.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Phase1Entity extends Monster {
    public static final boolean DISABLED = true;

    /**
     * Synced value holding one of PHASE_HIDING, PHASE_ALERTED or PHASE_CHASING; getPhase,
     * isChasing and isActiveAfterLook all derive from it.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.m_135353_(Phase1Entity.class, EntityDataSerializers.f_135028_);
    /**
     * Set from the chosen peek or window spot; true when that spot's peek side is the first turn
     * away from the player's side of the cover.
     */
    private static final EntityDataAccessor<Boolean> DATA_MIRRORED =
            SynchedEntityData.m_135353_(Phase1Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_CLIMBING =
            SynchedEntityData.m_135353_(Phase1Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_TOP_PAUSE =
            SynchedEntityData.m_135353_(Phase1Entity.class, EntityDataSerializers.f_135035_);
    /**
     * Zero means no door intro. beginChase starts it at 1 when a door spot is found, tickDoorIntro
     * counts it up, and isDoorIntro tests for a value above zero.
     */
    private static final EntityDataAccessor<Integer> DATA_DOOR_INTRO_TICKS =
            SynchedEntityData.m_135353_(Phase1Entity.class, EntityDataSerializers.f_135028_);

    /**
     * Values stored in DATA_PHASE; beginChase moves to PHASE_CHASING and the creative-mode branch
     * of tickChase drops back to PHASE_HIDING.
     */
    public static final int PHASE_HIDING = 0;
    public static final int PHASE_ALERTED = 1;
    public static final int PHASE_CHASING = 2;

    private static final int ALERT_TIME = 20;
    /**
     * With the counter starting at 1, tickDoorIntro holds the entity on 29 calls (counter 2 to 30)
     * and releases it on the 30th, when the counter would reach 31.
     */
    private static final int DOOR_INTRO_TIME = 30;
    /**
     * tickChase removes the entity once phaseTimer reaches this count; beginChase and the
     * creative-mode reset set phaseTimer back to 0.
     */
    private static final int CHASE_TIME = 400;
    private static final int CHASE_CLIMB_DELAY = 20;
    private static final int TOP_PAUSE_TIME = 20;
    private static final int MAX_HIDING_TIME = 2400;
    private static final double CHASE_SPEED = 1.12D;
    private static final double CLIMB_RANGE_SQR = 13.0D * 13.0D;
    /**
     * isTowerUsefulForPlayer accepts a player whose Y is at most this far below the tower top,
     * e.g. top 68 lets Y 66.75 qualify.
     */
    private static final double CLIMB_HALF_BODY_OFFSET = 1.25D;
    /**
     * Squared, so playerLooksAtMe gives up beyond 48 blocks (2304 squared) without tracing any
     * ray.
     */
    private static final double LOOK_DISTANCE_SQR = 48.0D * 48.0D;
    /**
     * Squared horizontal radius of 5.5 blocks (30.25) between the player and a tower's column
     * centre in isTowerUsefulForPlayer.
     */
    private static final double ACTIVATE_DISTANCE_SQR = 5.5D * 5.5D;

    private int phaseTimer;
    /**
     * Resolved back to a player by getTargetPlayer; when it no longer resolves to a live,
     * non-spectating player, the nearest player replaces it.
     */
    private UUID targetUuid;
    private boolean placedAtPeekSpot;
    /**
     * Cover block the entity hides behind; null makes updatePeekSide return at once and
     * isPeekCoverTower return false.
     */
    private BlockPos peekCover;
    private int topPauseTimer;
    private boolean hasScreamedAfterClimb;
    private BlockPos activeClimbBase;
    /**
     * Cached tower base, revalidated by getValidStoredClimbTower because the blocks under it can
     * change between calls.
     */
    private BlockPos climbTowerBase;
    /**
     * Shared by several methods: climbStrangelyToward, findActiveClimbLanding and
     * isTowerUsefulForPlayer read it, so it must hold the height of the tower being used before
     * they run.
     */
    private int climbTowerHeight;
    private double climbStartY;
    private boolean activeClimbIsWindow;
    private int activeClimbTicks;
    /**
     * Spot chosen by beginChase; tickDoorIntro clears it when the intro ends or the door is gone.
     */
    private DoorIntroSpot doorIntroSpot;

    public Phase1Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_20331_(true);
        this.m_274367_(1.8F);
        // The entity starts with this m_21557_ switch on; beginChase and resetClimbState turn it
        // off, and tickDoorIntro and the creative-mode reset turn it back on.
        this.m_21557_(true);
    }

    /**
     * Every accessor the getters read gets its starting value here: hiding phase, not mirrored,
     * not climbing, no top pause, zero intro ticks.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, PHASE_HIDING);
        this.f_19804_.m_135372_(DATA_MIRRORED, false);
        this.f_19804_.m_135372_(DATA_CLIMBING, false);
        this.f_19804_.m_135372_(DATA_TOP_PAUSE, false);
        this.f_19804_.m_135372_(DATA_DOOR_INTRO_TICKS, 0);
    }

    /**
     * FloatGoal at priority 0 outranks the melee goal at 1; the melee goal moves at CHASE_SPEED.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, CHASE_SPEED, true));
    }

    /**
     * Starts from the Monster base attribute builder and overrides five values with this entity's
     * numbers.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 45.0D)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22277_, 128.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    public int getPhase() { return this.f_19804_.m_135370_(DATA_PHASE); }

    public boolean isChasing() { return this.getPhase() == PHASE_CHASING; }

    public boolean isActiveAfterLook() { return this.getPhase() != PHASE_HIDING; }

    public boolean isMirrored() { return this.f_19804_.m_135370_(DATA_MIRRORED); }

    public void setMirrored(boolean mirrored) { this.f_19804_.m_135381_(DATA_MIRRORED, mirrored); }

    public boolean isClimbing() { return this.f_19804_.m_135370_(DATA_CLIMBING); }

    public boolean isTopPausing() { return this.f_19804_.m_135370_(DATA_TOP_PAUSE); }

    /**
     * True only in the chase phase while none of the climbing, top-pause or door-intro sub-states
     * is active.
     */
    public boolean isRunningChase() { return this.isChasing() && !this.isClimbing() && !this.isTopPausing() && !this.isDoorIntro(); }

    /**
     * Reads the synced counter, so clients see the intro state without a separate flag.
     */
    public boolean isDoorIntro() { return this.f_19804_.m_135370_(DATA_DOOR_INTRO_TICKS) > 0; }

    public int getDoorIntroTicks() { return this.f_19804_.m_135370_(DATA_DOOR_INTRO_TICKS); }

    /**
     * Stores the UUID rather than the player object, so getTargetPlayer can look the player up
     * again on later calls.
     */
    public void setTargetPlayer(ServerPlayer player) {
        this.targetUuid = player.m_20148_();
        this.lookAtPlayer(player);
    }

    public void markPlacedAtPeekSpot() { this.placedAtPeekSpot = true; }

    /**
     * Stores the m_7949_ form of the position, or null when given null.
     */
    public void setPeekCover(BlockPos cover) { this.peekCover = cover == null ? null : cover.m_7949_(); }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The entity is disabled: it is removed as soon as it ticks on the server.
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    /**
     * Resets every climb and pause field so a new chase starts clean, records the current Y as
     * climbStartY, and sets the intro counter to 1 only when findDoorIntroSpot found a usable door
     * near the player, else 0.
     */
    private void beginChase(ServerPlayer player) {
        this.f_19804_.m_135381_(DATA_PHASE, PHASE_CHASING);
        this.phaseTimer = 0;
        this.topPauseTimer = 0;
        this.hasScreamedAfterClimb = false;
        this.activeClimbBase = null;
        this.climbStartY = this.m_20186_();
        this.activeClimbTicks = 0;
        this.f_19804_.m_135381_(DATA_TOP_PAUSE, false);
        this.f_19804_.m_135381_(DATA_CLIMBING, false);
        this.doorIntroSpot = this.findDoorIntroSpot(player);
        this.f_19804_.m_135381_(DATA_DOOR_INTRO_TICKS, this.doorIntroSpot == null ? 0 : 1);
        this.f_19794_ = false;
        this.m_21557_(false);
        this.m_6710_(player);
    }

    /**
     * The creative-mode branch returns to hiding and clears all chase state. Otherwise each call
     * clears climb state, opens doors within reach, and lets a running door intro take over the
     * tick. After that it either teleports to a window peek spot or paths toward the player, and
     * finally removes the entity once phaseTimer reaches CHASE_TIME.
     */
    private void tickChase(ServerPlayer player) {
        this.lookAtPlayer(player);
        this.m_6710_(player);
        if (player.m_7500_()) {
            this.f_19804_.m_135381_(DATA_PHASE, PHASE_HIDING);
            this.phaseTimer = 0;
            this.f_19804_.m_135381_(DATA_CLIMBING, false);
            this.f_19804_.m_135381_(DATA_TOP_PAUSE, false);
            this.hasScreamedAfterClimb = false;
            this.activeClimbBase = null;
            this.activeClimbIsWindow = false;
            this.activeClimbTicks = 0;
            this.doorIntroSpot = null;
            this.f_19804_.m_135381_(DATA_DOOR_INTRO_TICKS, 0);
            this.m_21557_(true);
            this.m_20242_(false);
            this.m_20256_(Vec3.f_82478_);
            return;
        }
        // Runs before the door intro so that a leftover climb, with gravity and AI switched off,
        // never carries into the intro or the path step.
        this.resetClimbState();
        this.openNearbyDoors();

        if (this.tickDoorIntro(player)) return;

        // Peeks only when the player is covered overhead and no four-high interior space lies
        // within three blocks; otherwise the entity keeps pathing.
        WindowPeekSpot windowSpot = this.shouldPeekAtWindow(player) ? this.findWindowPeekSpot(player.m_20183_()) : null;
        if (windowSpot != null) {
            this.m_21573_().m_26573_();
            this.m_20256_(Vec3.f_82478_);
            this.m_7678_(windowSpot.x, windowSpot.feet.m_123342_(), windowSpot.z, this.m_146908_(), this.m_146909_());
            this.setMirrored(windowSpot.mirrored);
            this.lookAtPlayer(player);
        } else {
            this.m_21573_().m_5624_(player, CHASE_SPEED);
        }

        if (this.phaseTimer >= CHASE_TIME) {
            this.m_146870_();
        }
    }

    /**
     * Returns true while the intro owns this tick. Example: starting at 1, calls that see 1 to 29
     * pin the entity at (x, y, z), raise the counter and return true. The call that sees 30 moves
     * the entity to (finalX, y, finalZ), clears the intro, starts pathing and returns false, so
     * tickChase continues in the same tick.
     */
    private boolean tickDoorIntro(ServerPlayer player) {
        if (!this.isDoorIntro()) return false;
        // If the door block was broken or replaced, the intro is cancelled so the entity does not
        // stay pinned at an empty spot.
        if (this.doorIntroSpot == null || !this.isDoorBlock(this.doorIntroSpot.door)) {
            this.f_19804_.m_135381_(DATA_DOOR_INTRO_TICKS, 0);
            this.doorIntroSpot = null;
            return false;
        }

        // Both leaves of a double door are opened again on every tick, because a door closed
        // during the intro would block the final step.
        this.openDoorAt(this.doorIntroSpot.door);
        this.openDoorAt(this.doorIntroSpot.pairedDoor);
        this.m_21573_().m_26573_();
        this.m_21557_(true);
        this.m_20242_(false);
        this.f_19794_ = false;
        this.f_19789_ = 0.0F;
        this.m_20256_(Vec3.f_82478_);
        this.m_7678_(this.doorIntroSpot.x, this.doorIntroSpot.y, this.doorIntroSpot.z, this.m_146908_(), this.m_146909_());
        this.lookAtPlayer(player);

        // The new count is checked before it is stored, so the last synced value clients see
        // during the intro is 30.
        int ticks = this.getDoorIntroTicks() + 1;
        if (ticks > DOOR_INTRO_TIME) {
            this.f_19804_.m_135381_(DATA_DOOR_INTRO_TICKS, 0);
            this.m_21557_(false);
            this.m_7678_(this.doorIntroSpot.finalX, this.doorIntroSpot.y, this.doorIntroSpot.finalZ, this.m_146908_(), this.m_146909_());
            this.doorIntroSpot = null;
            this.m_21573_().m_5624_(player, CHASE_SPEED);
            return false;
        }

        this.f_19804_.m_135381_(DATA_DOOR_INTRO_TICKS, ticks);
        return true;
    }

    private void resetClimbState() {
        this.f_19804_.m_135381_(DATA_CLIMBING, false);
        this.f_19804_.m_135381_(DATA_TOP_PAUSE, false);
        this.activeClimbBase = null;
        this.activeClimbIsWindow = false;
        this.activeClimbTicks = 0;
        this.topPauseTimer = 0;
        this.m_21557_(false);
        this.m_20242_(false);
        this.f_19794_ = false;
        this.f_19789_ = 0.0F;
    }

    /**
     * Returns the first valid tower found in the four neighbouring columns, each searched from the
     * entity's level down two blocks, in the iteration order of the horizontal plane.
     */
    private BlockPos findClimbBase() {
        BlockPos center = this.m_20183_();
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos base = this.findClimbBase(center.m_121945_(direction));
            if (base != null) return base;
        }
        return null;
    }

    /**
     * Scans a 19 by 7 by 19 box (2527 positions) around the player. Both halves of a door match,
     * but getLowerDoor maps them to one position. It prefers the side facing the entity and falls
     * back to the opposite side. The door nearest the player wins; ties keep the first found
     * because the comparison is strict.
     */
    private DoorIntroSpot findDoorIntroSpot(ServerPlayer player) {
        DoorIntroSpot best = null;
        int bestDistance = Integer.MAX_VALUE;
        BlockPos center = player.m_20183_();

        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-9, -3, -9), center.m_7918_(9, 3, 9))) {
            if (!this.isDoorBlock(pos)) continue;
            BlockPos lowerDoor = this.getLowerDoor(pos);
            Direction approach = this.horizontalDirectionToward(lowerDoor, this.m_20183_());
            DoorIntroSpot spot = this.makeDoorIntroSpot(lowerDoor, approach);
            if (spot == null) spot = this.makeDoorIntroSpot(lowerDoor, approach.m_122424_());
            if (spot == null) continue;

            int distance = lowerDoor.m_123333_(center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = spot;
            }
        }

        return best;
    }

    /**
     * Centres on the doorway, which is the midpoint of both leaves for a double door, and returns
     * null when the block on the approach side is not a standing spot. Example: single door at x
     * 10, z 20, approach step x +1 gives centre (10.5, 20.5), start (11.28, 20.5) and final
     * (10.08, 20.5). With a paired door at x 11, the centre x becomes (10 + 11 + 1) * 0.5 = 11.0.
     */
    private DoorIntroSpot makeDoorIntroSpot(BlockPos door, Direction approach) {
        BlockPos pairedDoor = this.findPairedDoor(door);
        double centerX = door.m_123341_() + 0.5D;
        double centerZ = door.m_123343_() + 0.5D;
        if (pairedDoor != null) {
            centerX = (door.m_123341_() + pairedDoor.m_123341_() + 1.0D) * 0.5D;
            centerZ = (door.m_123343_() + pairedDoor.m_123343_() + 1.0D) * 0.5D;
        }

        BlockPos feet = door.m_121945_(approach);
        if (!this.isDoorIntroStandingSpot(feet)) return null;

        return new DoorIntroSpot(
                door.m_7949_(),
                pairedDoor == null ? null : pairedDoor.m_7949_(),
                centerX + approach.m_122429_() * 0.78D,
                door.m_123342_(),
                centerZ + approach.m_122431_() * 0.78D,
                centerX - approach.m_122429_() * 0.42D,
                centerZ - approach.m_122431_() * 0.42D
        );
    }

    /**
     * Takes the first neighbouring door in plane order; only the four horizontal neighbours are
     * checked, so the door half beside the given position is what is found.
     */
    private BlockPos findPairedDoor(BlockPos door) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos other = door.m_121945_(direction);
            if (this.isDoorBlock(other)) return this.getLowerDoor(other);
        }
        return null;
    }

    /**
     * A door whose lower neighbour is also a door maps to that lower block; a lower half stays
     * where it is.
     */
    private BlockPos getLowerDoor(BlockPos pos) {
        return this.isDoorBlock(pos.m_7495_()) ? pos.m_7495_().m_7949_() : pos.m_7949_();
    }

    private boolean isDoorBlock(BlockPos pos) {
        return this.m_9236_().m_8055_(pos).m_60734_() instanceof DoorBlock;
    }

    /**
     * Feet, head and the block above must be air; the ground below must be non-air, not the
     * f_49990_ block, and pass m_60804_.
     */
    private boolean isDoorIntroStandingSpot(BlockPos feet) {
        BlockState ground = this.m_9236_().m_8055_(feet.m_7495_());
        return this.m_9236_().m_8055_(feet).m_60795_()
                && this.m_9236_().m_8055_(feet.m_7494_()).m_60795_()
                && this.m_9236_().m_8055_(feet.m_6630_(2)).m_60795_()
                && !ground.m_60795_()
                && !ground.m_60713_(Blocks.f_49990_)
                && ground.m_60804_(this.m_9236_(), feet.m_7495_());
    }

    /**
     * Null-safe. It writes only when the state has the f_52727_ property and it is false, so an
     * already-open door is never rewritten.
     */
    private void openDoorAt(BlockPos pos) {
        if (pos == null) return;
        BlockState state = this.m_9236_().m_8055_(pos);
        if (state.m_60734_() instanceof DoorBlock && state.m_61138_(DoorBlock.f_52727_) && !state.m_61143_(DoorBlock.f_52727_)) {
            this.m_9236_().m_7731_(pos, state.m_61124_(DoorBlock.f_52727_, true), 10);
        }
    }

    /**
     * Covers a 5 by 5 by 5 box from one block below the entity to three above, 125 positions per
     * call.
     */
    private void openNearbyDoors() {
        BlockPos center = this.m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-2, -1, -2), center.m_7918_(2, 3, 2))) {
            this.m_9236_().m_8055_(pos);
            this.openDoorAt(pos);
        }
    }

    private boolean shouldPeekAtWindow(ServerPlayer player) {
        return this.isPlayerSheltered(player) && !this.hasTallInteriorNear(player.m_20183_());
    }

    /**
     * Both the feet block and the block above it must fail the m_45527_ sky check for the player
     * to count as sheltered.
     */
    private boolean isPlayerSheltered(ServerPlayer player) {
        BlockPos pos = player.m_20183_();
        return !this.m_9236_().m_45527_(pos) && !this.m_9236_().m_45527_(pos.m_7494_());
    }

    /**
     * Scans a 7 by 3 by 7 box (147 feet positions) and stops at the first spot where
     * canStandTallInside holds.
     */
    private boolean hasTallInteriorNear(BlockPos center) {
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-3, -1, -3), center.m_7918_(3, 1, 3))) {
            if (this.canStandTallInside(pos)) return true;
        }
        return false;
    }

    /**
     * Needs a covered roof three above the feet, four air blocks from the feet to +3, and ground
     * that is non-air, not f_49990_ and passes m_60804_.
     */
    private boolean canStandTallInside(BlockPos feet) {
        if (this.m_9236_().m_45527_(feet.m_6630_(3))) return false;
        BlockState ground = this.m_9236_().m_8055_(feet.m_7495_());
        if (ground.m_60795_() || ground.m_60713_(Blocks.f_49990_) || !ground.m_60804_(this.m_9236_(), feet.m_7495_())) return false;
        for (int y = 0; y <= 3; y++) {
            if (!this.m_9236_().m_8055_(feet.m_6630_(y)).m_60795_()) return false;
        }
        return true;
    }

    /**
     * Scans a 17 by 8 by 17 box around the player. For each window block and each horizontal side,
     * the feet sit one block outward and one down, so the window is at head height. The block on
     * the opposite side must be air and fail the sky check. The result is centred in the feet
     * block, and the feet nearest the player win.
     */
    private WindowPeekSpot findWindowPeekSpot(BlockPos playerPos) {
        WindowPeekSpot best = null;
        int bestDistance = Integer.MAX_VALUE;

        for (BlockPos window : BlockPos.m_121940_(playerPos.m_7918_(-8, -3, -8), playerPos.m_7918_(8, 4, 8))) {
            if (!this.isWindowBlock(window)) continue;

            for (Direction outside : Direction.Plane.HORIZONTAL) {
                BlockPos feet = window.m_121945_(outside).m_7495_();
                if (!this.isOutsideWindowSpot(feet)) continue;

                BlockPos inside = window.m_121945_(outside.m_122424_());
                if (this.m_9236_().m_45527_(inside) || !this.m_9236_().m_8055_(inside).m_60795_()) continue;

                int distance = feet.m_123333_(playerPos);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    Direction playerSide = this.horizontalDirectionToward(window, playerPos);
                    Direction peekSide = playerSide.m_122427_();
                    best = new WindowPeekSpot(feet.m_7949_(), feet.m_123341_() + 0.5D, feet.m_123343_() + 0.5D,
                            peekSide == playerSide.m_122427_());
                }
            }
        }

        return best;
    }

    /**
     * Matches any of seven specific block types; anything else is not treated as a window.
     */
    private boolean isWindowBlock(BlockPos pos) {
        BlockState state = this.m_9236_().m_8055_(pos);
        return state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_50185_)
                || state.m_60713_(Blocks.f_152498_)
                || state.m_60713_(Blocks.f_50147_)
                || state.m_60713_(Blocks.f_50303_)
                || state.m_60713_(Blocks.f_50203_)
                || state.m_60713_(Blocks.f_50306_);
    }

    /**
     * Same as the other standing checks, plus the block two above the feet must pass the sky
     * check.
     */
    private boolean isOutsideWindowSpot(BlockPos feet) {
        BlockState ground = this.m_9236_().m_8055_(feet.m_7495_());
        return this.m_9236_().m_8055_(feet).m_60795_()
                && this.m_9236_().m_8055_(feet.m_7494_()).m_60795_()
                && this.m_9236_().m_8055_(feet.m_6630_(2)).m_60795_()
                && this.m_9236_().m_45527_(feet.m_6630_(2))
                && !ground.m_60795_()
                && !ground.m_60713_(Blocks.f_49990_)
                && ground.m_60804_(this.m_9236_(), feet.m_7495_());
    }

    /**
     * Searches from the entity's own position; with no usable cover nearby the entity is removed
     * instead of being left in the open.
     */
    private void snapBehindNearbyBlock(ServerPlayer player) {
        PeekSpot bestSpot = this.findClosestPeekSpot(this.m_20183_(), player.m_20183_());
        if (bestSpot == null) {
            this.m_146870_();
            return;
        }

        this.m_7678_(bestSpot.x, bestSpot.feet.m_123342_(), bestSpot.z, this.m_146908_(), this.m_146909_());
        this.setMirrored(bestSpot.mirrored);
        this.setPeekCover(bestSpot.cover);
        this.lookAtPlayer(player);
    }

    /**
     * Recomputes the spot behind the remembered cover from the player's current position, trying
     * the first side and then the other, and leaves everything unchanged if neither is standable.
     */
    private void updatePeekSide(ServerPlayer player) {
        if (this.peekCover == null || !this.isPhase1Cover(this.peekCover)) {
            return;
        }

        PeekSpot spot = this.makePeekSpot(this.peekCover, player.m_20183_(), true);
        if (spot == null) spot = this.makePeekSpot(this.peekCover, player.m_20183_(), false);
        if (spot == null) return;

        this.setMirrored(spot.mirrored);
        this.m_7678_(spot.x, spot.feet.m_123342_(), spot.z, this.m_146908_(), this.m_146909_());
    }

    /**
     * Scans a 13 by 8 by 13 box around the given centre, tries both peek sides of every cover, and
     * keeps the spot whose feet are nearest that centre; ties keep the first found.
     */
    private PeekSpot findClosestPeekSpot(BlockPos center, BlockPos playerPos) {
        PeekSpot bestSpot = null;
        int bestDistance = Integer.MAX_VALUE;

        for (BlockPos cover : BlockPos.m_121940_(center.m_7918_(-6, -3, -6), center.m_7918_(6, 4, 6))) {
            if (!this.isPhase1Cover(cover)) continue;
            for (int sideIndex = 0; sideIndex < 2; sideIndex++) {
                PeekSpot spot = this.makePeekSpot(cover, playerPos, sideIndex == 0);
                if (spot == null) continue;
                int distance = spot.feet.m_123333_(center);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestSpot = spot;
                }
            }
        }

        return bestSpot;
    }

    /**
     * Feet go on the side of the cover away from the player, shifted 0.34 against the peek side.
     * Example: cover at (0, 64, 0), player at (5, 64, 1) gives playerSide toward +x, so the feet
     * are at x -1 and x = -0.5, with z 0.16 or 0.84 depending on the turn. mirrored is true only
     * for the first side.
     */
    private PeekSpot makePeekSpot(BlockPos cover, BlockPos playerPos, boolean firstSide) {
        Direction playerSide = this.horizontalDirectionToward(cover, playerPos);
        Direction behind = playerSide.m_122424_();
        Direction peekSide = firstSide ? playerSide.m_122427_() : playerSide.m_122428_();
        BlockPos feet = cover.m_121945_(behind);
        if (!this.isStandingSpot(feet)) return null;
        return new PeekSpot(
                feet.m_7949_(),
                cover.m_7949_(),
                feet.m_123341_() + 0.5D - peekSide.m_122429_() * 0.34D,
                feet.m_123343_() + 0.5D - peekSide.m_122431_() * 0.34D,
                peekSide == playerSide.m_122427_()
        );
    }

    /**
     * The larger axis wins, and a tie goes to x; equal positions give EAST. Example: dx -3, dz 3
     * gives WEST.
     */
    private Direction horizontalDirectionToward(BlockPos from, BlockPos to) {
        int dx = to.m_123341_() - from.m_123341_();
        int dz = to.m_123343_() - from.m_123343_();
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx >= 0 ? Direction.EAST : Direction.WEST;
        }
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Non-air, not the f_49990_ block, and passing m_60804_ at its own position.
     */
    private boolean isSolidCover(BlockPos pos) {
        BlockState state = this.m_9236_().m_8055_(pos);
        return !state.m_60795_()
                && !state.m_60713_(Blocks.f_49990_)
                && state.m_60804_(this.m_9236_(), pos);
    }

    /**
     * Cover must be a valid climb tower that also has at least one neighbour passing
     * isStandingSpot, whose sky check is stricter than the tower's own side check.
     */
    private boolean isPhase1Cover(BlockPos pos) {
        if (!this.isValidClimbTower(pos)) return false;

        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (this.isStandingSpot(pos.m_121945_(direction))) return true;
        }
        return false;
    }

    /**
     * Three air blocks from the feet up, the sky visible at the top one, and ground that is
     * non-air, not f_49990_ and passes m_60804_.
     */
    private boolean isStandingSpot(BlockPos feet) {
        BlockState feetState = this.m_9236_().m_8055_(feet);
        BlockState headState = this.m_9236_().m_8055_(feet.m_7494_());
        BlockState topState = this.m_9236_().m_8055_(feet.m_6630_(2));
        BlockState groundState = this.m_9236_().m_8055_(feet.m_7495_());

        return feetState.m_60795_()
                && headState.m_60795_()
                && topState.m_60795_()
                && this.m_9236_().m_45527_(feet.m_6630_(2))
                && !groundState.m_60795_()
                && !groundState.m_60713_(Blocks.f_49990_)
                && groundState.m_60804_(this.m_9236_(), feet.m_7495_());
    }

    /**
     * Feet keeps the block Y used for teleporting, while x and z hold the block-centred
     * coordinates.
     */
    private static final class WindowPeekSpot {
        private final BlockPos feet;
        private final double x;
        private final double z;
        private final boolean mirrored;

        private WindowPeekSpot(BlockPos feet, double x, double z, boolean mirrored) {
            this.feet = feet;
            this.x = x;
            this.z = z;
            this.mirrored = mirrored;
        }
    }

    /**
     * x, y, z are where the entity is held during the intro; finalX and finalZ are the exit point
     * on the other side of the doorway at the same y.
     */
    private static final class DoorIntroSpot {
        private final BlockPos door;
        private final BlockPos pairedDoor;
        private final double x;
        private final double y;
        private final double z;
        private final double finalX;
        private final double finalZ;

        private DoorIntroSpot(BlockPos door, BlockPos pairedDoor, double x, double y, double z, double finalX, double finalZ) {
            this.door = door;
            this.pairedDoor = pairedDoor;
            this.x = x;
            this.y = y;
            this.z = z;
            this.finalX = finalX;
            this.finalZ = finalZ;
        }
    }

    /**
     * Cover is kept so that setPeekCover and updatePeekSide can recompute the spot after the
     * player moves.
     */
    private static final class PeekSpot {
        private final BlockPos feet;
        private final BlockPos cover;
        private final double x;
        private final double z;
        private final boolean mirrored;

        private PeekSpot(BlockPos feet, BlockPos cover, double x, double z, boolean mirrored) {
            this.feet = feet;
            this.cover = cover;
            this.x = x;
            this.z = z;
            this.mirrored = mirrored;
        }
    }

    /**
     * Reads climbTowerHeight, so the caller must have set it for this base first. Each call lifts
     * the entity toward a target below the top and anchors it 0.62 out from the column centre on
     * the entity's side. It returns true if the entity rose by more than 0.01.
     */
    private boolean climbStrangelyToward(ServerPlayer player, BlockPos climbBase) {
        this.m_21573_().m_26573_();
        this.m_20242_(true);
        this.f_19794_ = true;
        this.f_19789_ = 0.0F;

        // A window climb is one where a window opening exists and the solid column is under three
        // blocks.
        boolean windowClimb = this.getWindowClimbHeight(climbBase) > 0 && this.getClimbTowerHeight(climbBase) < 3;
        // Example: base Y 64, height 4, not a window, gives target 64 + 4 - 1.45 = 66.55; a window
        // climb stops only 0.35 below.
        double targetY = climbBase.m_123342_() + this.climbTowerHeight - (windowClimb ? 0.35D : 1.45D);
        double yGap = targetY - this.m_20186_();
        if (yGap <= 0.03D) return this.activeClimbTicks > 0;

        // Rises 0.22 per tick while far away, then eases in. Example: a gap of 0.2 gives max(0.03,
        // 0.07) = 0.07, and min() keeps the entity from overshooting the target.
        double lift = yGap > 0.25D ? 0.22D : Math.max(0.03D, yGap * 0.35D);
        double oldY = this.m_20186_();
        double newY = Math.min(targetY, this.m_20186_() + lift);

        // The side is recomputed from the current block position each call, so the anchor stays on
        // whichever face the entity is nearest.
        Direction climbSide = this.horizontalDirectionToward(climbBase, this.m_20183_());
        double anchoredX = climbBase.m_123341_() + 0.5D + climbSide.m_122429_() * 0.62D;
        double anchoredZ = climbBase.m_123343_() + 0.5D + climbSide.m_122431_() * 0.62D;

        this.m_20256_(Vec3.f_82478_);
        this.m_7678_(anchoredX, newY, anchoredZ, this.m_146908_(), this.m_146909_());
        this.f_19812_ = true;
        return this.m_20186_() > oldY + 0.01D;
    }

    /**
     * Tries the block at the stored height above the active base (at least 1), then its four
     * neighbours, each without a sky requirement.
     */
    private BlockPos findActiveClimbLanding() {
        if (this.activeClimbBase == null) return null;
        int height = Math.max(1, this.climbTowerHeight);
        BlockPos landing = this.activeClimbBase.m_6630_(height);
        if (this.isStandingSpotWithoutSky(landing)) return landing.m_7949_();

        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos sideLanding = landing.m_121945_(direction);
            if (this.isStandingSpotWithoutSky(sideLanding)) return sideLanding.m_7949_();
        }
        return null;
    }

    /**
     * Tests a 3 by 3 grid of points on the entity: 25, 55 and 85 percent of its height, and 0.65
     * to either side across the line to the player. A point counts if the look vector's dot
     * product with the direction to it exceeds 0.78, roughly within 39 degrees, and a ray reaches
     * it.
     */
    private boolean playerLooksAtMe(Player player) {
        if (player.m_20280_(this) > LOOK_DISTANCE_SQR) return false;

        Vec3 eyePosition = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F).m_82541_();

        Vec3 horizontalToPlayer = new Vec3(player.m_20185_() - this.m_20185_(), 0.0D, player.m_20189_() - this.m_20189_());
        // When the player stands almost straight above, the horizontal direction has no length, so
        // a fixed +z axis stands in to keep the side vector defined.
        if (horizontalToPlayer.m_82556_() < 0.001D) {
            horizontalToPlayer = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            horizontalToPlayer = horizontalToPlayer.m_82541_();
        }

        Vec3 side = new Vec3(-horizontalToPlayer.f_82481_, 0.0D, horizontalToPlayer.f_82479_);
        double[] heights = { 0.25D, 0.55D, 0.85D };
        double[] sideOffsets = { -0.65D, 0.0D, 0.65D };

        for (double height : heights) {
            for (double sideOffset : sideOffsets) {
                Vec3 point = this.m_20182_()
                        .m_82520_(0.0D, this.m_20206_() * height, 0.0D)
                        .m_82549_(side.m_82490_(sideOffset));

                Vec3 toPoint = point.m_82546_(eyePosition);
                // A point within 0.1 of the eyes counts as seen, because normalising such a short
                // vector would be unreliable.
                if (toPoint.m_82556_() < 0.01D) return true;
                if (look.m_82526_(toPoint.m_82541_()) > 0.78D && this.canSeePoint(player, eyePosition, point)) return true;
            }
        }

        return false;
    }

    /**
     * Traces block colliders only and ignores fluids.
     */
    private boolean canSeePoint(Player player, Vec3 from, Vec3 to) {
        BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));
        // A hit within 0.25 blocks of the target point (0.0625 squared) still counts as visible,
        // so the block the point sits against does not hide it.
        return hit.m_6662_() == HitResult.Type.MISS || hit.m_82450_().m_82557_(to) <= 0.0625D;
    }

    /**
     * Keeps a stored tower that still validates; otherwise searches within 9 blocks and stores the
     * base, its height and the current Y as climbStartY. Returns whether the tower is at least
     * three high.
     */
    private boolean ensureClimbTower() {
        if (this.getValidStoredClimbTower() != null) return true;

        BlockPos tower = this.findClimbTowerAround(this.m_20183_(), 9);
        if (tower == null) return false;

        this.climbTowerBase = tower.m_7949_();
        this.climbTowerHeight = this.getClimbTowerHeight(tower);
        this.climbStartY = this.m_20186_();
        return this.climbTowerHeight >= 3;
    }

    /**
     * Re-measures the stored tower and refreshes climbTowerHeight, so callers always see the
     * current height or null.
     */
    private BlockPos getValidStoredClimbTower() {
        if (this.climbTowerBase == null) return null;
        int height = this.getClimbTowerHeight(this.climbTowerBase);
        if (height < 3 || !this.isValidClimbTower(this.climbTowerBase)) return null;
        this.climbTowerHeight = height;
        return this.climbTowerBase;
    }

    /**
     * A still-valid stored tower competes first with its own distance. Then a box of -6 to 6
     * horizontally and -4 to +2 vertically around the player is scanned for valid, useful towers
     * that have an approach. The one nearest the entity wins and becomes the stored tower.
     */
    private BlockPos findUsefulClimbTower(ServerPlayer player) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        BlockPos stored = this.getValidStoredClimbTower();

        // isTowerUsefulForPlayer reads the stored climbTowerHeight, not the candidate's height,
        // when it judges every tower here.
        if (stored != null && this.isTowerUsefulForPlayer(stored, player)) {
            best = stored;
            bestDistance = this.distanceToBlockCenterSqr(stored);
        }

        BlockPos playerPos = player.m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(playerPos.m_7918_(-6, -4, -6), playerPos.m_7918_(6, 2, 6))) {
            if (!this.isValidClimbTower(pos) || !this.isTowerUsefulForPlayer(pos, player)) continue;
            if (this.findClimbApproach(pos) == null) continue;

            double distance = this.distanceToBlockCenterSqr(pos);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.m_7949_();
            }
        }

        if (best != null) {
            this.climbTowerBase = best.m_7949_();
            this.climbTowerHeight = this.getClimbTowerHeight(best);
        }

        return best;
    }

    /**
     * Tries the entity's column toward the player and the two columns perpendicular to it, then
     * the four columns around the player, and returns the first match.
     */
    private BlockPos findChaseClimbBase(ServerPlayer player) {
        Direction towardPlayer = this.horizontalDirectionToward(this.m_20183_(), player.m_20183_());
        Direction[] directions = new Direction[] {
                towardPlayer,
                towardPlayer.m_122427_(),
                towardPlayer.m_122428_()
        };

        for (Direction direction : directions) {
            BlockPos base = this.findChaseClimbBase(this.m_20183_().m_121945_(direction), player);
            if (base != null) return base;
        }

        BlockPos playerPos = player.m_20183_();
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos base = this.findChaseClimbBase(playerPos.m_121945_(direction), player);
            if (base != null) return base;
        }

        return null;
    }

    /**
     * Walks from the column's level down two blocks. It accepts a base with a climb height of at
     * least 2, an open exit, the player within 8 blocks horizontally (64 squared) and the player
     * high enough. As a side effect it stores the base and height for climbStrangelyToward.
     */
    private BlockPos findChaseClimbBase(BlockPos column, ServerPlayer player) {
        for (int offset = 0; offset >= -2; offset--) {
            BlockPos base = column.m_7918_(0, offset, 0);
            int height = this.getClimbHeightForChase(base);
            if (height < 2 || !this.hasOpenClimbExit(base, height)) continue;

            boolean windowClimb = this.getWindowClimbHeight(base) > 0 && this.getClimbTowerHeight(base) < 3;
            double topY = base.m_123342_() + height;
            double dx = player.m_20185_() - (base.m_123341_() + 0.5D);
            double dz = player.m_20189_() - (base.m_123343_() + 0.5D);
            // Example: base Y 64, height 4 gives topY 68, so a tower climb needs the player at
            // 66.65 or higher; a window climb only needs 64.8.
            double minPlayerY = windowClimb ? base.m_123342_() + 0.8D : topY - 1.35D;
            if (player.m_20186_() < minPlayerY || dx * dx + dz * dz > 64.0D) continue;

            this.climbTowerBase = base.m_7949_();
            this.climbTowerHeight = height;
            return base.m_7949_();
        }

        return null;
    }

    /**
     * Scans horizontally by the given radius and vertically from 2 below to 4 above; radius 9
     * gives 19 by 7 by 19 = 2527 positions. The nearest valid tower with an approach wins.
     */
    private BlockPos findClimbTowerAround(BlockPos center, int radius) {
        BlockPos best = null;
        int bestDistance = Integer.MAX_VALUE;

        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -2, -radius), center.m_7918_(radius, 4, radius))) {
            if (!this.isValidClimbTower(pos)) continue;
            if (this.findClimbApproach(pos) == null) continue;

            int distance = pos.m_123333_(center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.m_7949_();
            }
        }

        return best;
    }

    /**
     * Returns the first valid tower at the column's level or up to two blocks below it.
     */
    private BlockPos findClimbBase(BlockPos column) {
        for (int offset = 0; offset >= -2; offset--) {
            BlockPos base = column.m_7918_(0, offset, 0);
            if (this.isValidClimbTower(base)) return base.m_7949_();
        }
        return null;
    }

    /**
     * Needs at least three stacked solid blocks, two air blocks on top, no solid blocks beside
     * levels 1 and up, and a standable neighbour at the base.
     */
    private boolean isValidClimbTower(BlockPos base) {
        int height = this.getClimbTowerHeight(base);
        return height >= 3 && this.hasOpenLanding(base, height) && this.hasClearTowerSides(base, height) && this.hasStandingSide(base);
    }

    /**
     * Counts solid blocks upward from the base itself, capped at 12. Example: solid at +0, +1 and
     * +2 with air at +3 gives 3; a non-solid base gives 0.
     */
    private int getClimbTowerHeight(BlockPos base) {
        int height = 0;
        while (height < 12 && this.isSolidCover(base.m_6630_(height))) {
            height++;
        }
        return height;
    }

    /**
     * A real tower of three or more wins; otherwise the larger of the short column and a window
     * opening height is used.
     */
    private int getClimbHeightForChase(BlockPos base) {
        int towerHeight = this.getClimbTowerHeight(base);
        if (towerHeight >= 3) return towerHeight;
        int windowHeight = this.getWindowClimbHeight(base);
        return Math.max(towerHeight, windowHeight);
    }

    /**
     * The base must be solid. It then checks levels 1 to 4 for an air opening with at least one
     * solid neighbour and either air above it or an air neighbour, and returns one more than that
     * level. Example: solid +1 and a walled air opening at +2 with air above give 3.
     */
    private int getWindowClimbHeight(BlockPos base) {
        if (!this.isSolidCover(base)) return 0;

        for (int y = 1; y <= 4; y++) {
            BlockPos opening = base.m_6630_(y);
            if (!this.m_9236_().m_8055_(opening).m_60795_()) continue;

            int solidSides = 0;
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                if (this.isSolidCover(opening.m_121945_(direction))) solidSides++;
            }

            if (solidSides >= 1 && (this.m_9236_().m_8055_(opening.m_7494_()).m_60795_() || this.hasOpenSide(opening))) {
                return y + 1;
            }
        }

        return 0;
    }

    private boolean hasOpenClimbExit(BlockPos base, int height) {
        return this.hasOpenLanding(base, height) || this.getWindowClimbHeight(base) > 0;
    }

    private boolean hasOpenSide(BlockPos pos) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (this.m_9236_().m_8055_(pos.m_121945_(direction)).m_60795_()) return true;
        }
        return false;
    }

    /**
     * The block at base + height and the one above it must both be air.
     */
    private boolean hasOpenLanding(BlockPos base, int height) {
        BlockPos landing = base.m_6630_(height);
        return this.m_9236_().m_8055_(landing).m_60795_() && this.m_9236_().m_8055_(landing.m_7494_()).m_60795_();
    }

    /**
     * Checks only levels 1 to height - 1, so solid blocks beside the base do not disqualify the
     * tower but any solid neighbour higher up does.
     */
    private boolean hasClearTowerSides(BlockPos base, int height) {
        for (int y = 1; y < height; y++) {
            BlockPos part = base.m_6630_(y);
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                if (this.isSolidCover(part.m_121945_(direction))) return false;
            }
        }
        return true;
    }

    /**
     * Uses the check without a sky requirement, so a tower indoors can still qualify.
     */
    private boolean hasStandingSide(BlockPos base) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (this.isStandingSpotWithoutSky(base.m_121945_(direction))) return true;
        }
        return false;
    }

    /**
     * The player must be within 5.5 blocks of the column centre horizontally and no more than 1.25
     * below the top. Example: base 64 with stored height 4 (at least 3) gives top 68 and a minimum
     * Y of 66.75.
     */
    private boolean isTowerUsefulForPlayer(BlockPos base, Player player) {
        double dx = player.m_20185_() - (base.m_123341_() + 0.5D);
        double dz = player.m_20189_() - (base.m_123343_() + 0.5D);
        double towerTopY = base.m_123342_() + Math.max(3, this.climbTowerHeight);
        return dx * dx + dz * dz <= ACTIVATE_DISTANCE_SQR && player.m_20186_() >= towerTopY - CLIMB_HALF_BODY_OFFSET;
    }

    /**
     * Among the four neighbours that are standable, it picks the one nearest the entity; null when
     * none are.
     */
    private BlockPos findClimbApproach(BlockPos base) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos spot = base.m_121945_(direction);
            if (!this.isStandingSpotWithoutSky(spot)) continue;

            double distance = this.distanceToBlockCenterSqr(spot);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = spot.m_7949_();
            }
        }
        return best;
    }

    /**
     * Same as isStandingSpot without the sky check on the top block.
     */
    private boolean isStandingSpotWithoutSky(BlockPos feet) {
        BlockState feetState = this.m_9236_().m_8055_(feet);
        BlockState headState = this.m_9236_().m_8055_(feet.m_7494_());
        BlockState topState = this.m_9236_().m_8055_(feet.m_6630_(2));
        BlockState groundState = this.m_9236_().m_8055_(feet.m_7495_());
        return feetState.m_60795_()
                && headState.m_60795_()
                && topState.m_60795_()
                && !groundState.m_60795_()
                && !groundState.m_60713_(Blocks.f_49990_)
                && groundState.m_60804_(this.m_9236_(), feet.m_7495_());
    }

    /**
     * Matches the cover column exactly in x and z and allows up to 2 blocks of difference in Y.
     */
    private boolean isPeekCoverTower(BlockPos base) {
        if (this.peekCover == null) return false;
        return base.m_123341_() == this.peekCover.m_123341_()
                && base.m_123343_() == this.peekCover.m_123343_()
                && Math.abs(base.m_123342_() - this.peekCover.m_123342_()) <= 2;
    }

    /**
     * Prefers the top of the active base when both landing blocks are air. Otherwise it falls back
     * to any tower beside the entity, whose top is returned without an air check.
     */
    private BlockPos findClimbLanding() {
        if (this.activeClimbBase != null) {
            BlockPos landing = this.activeClimbBase.m_6630_(Math.max(3, this.climbTowerHeight));
            if (this.m_9236_().m_8055_(landing).m_60795_()
                    && this.m_9236_().m_8055_(landing.m_7494_()).m_60795_()) {
                return landing.m_7949_();
            }
        }

        // The fallback tower's landing height is at least 3 even for a shorter column.
        BlockPos fallbackBase = this.findClimbBase();
        if (fallbackBase != null) {
            return fallbackBase.m_6630_(Math.max(3, this.getClimbTowerHeight(fallbackBase))).m_7949_();
        }

        return null;
    }

    private double horizontalDistanceSqr(Player player) {
        double dx = player.m_20185_() - this.m_20185_();
        double dz = player.m_20189_() - this.m_20189_();
        return dx * dx + dz * dz;
    }

    /**
     * Measures to the block's x and z centre but its bottom face in y, so it compares with the
     * entity's feet height.
     */
    private double distanceToBlockCenterSqr(BlockPos pos) {
        double dx = pos.m_123341_() + 0.5D - this.m_20185_();
        double dy = pos.m_123342_() - this.m_20186_();
        double dz = pos.m_123343_() + 0.5D - this.m_20189_();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Works only on a server level. A stored target must pass m_6084_ and fail m_5833_; otherwise
     * the nearest player within 128 blocks is adopted and their UUID stored for later calls.
     */
    private ServerPlayer getTargetPlayer() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return null;
        if (this.targetUuid != null) {
            Player player = serverLevel.m_46003_(this.targetUuid);
            if (player instanceof ServerPlayer serverPlayer && serverPlayer.m_6084_() && !serverPlayer.m_5833_()) {
                return serverPlayer;
            }
        }

        Player nearest = serverLevel.m_45930_(this, 128.0D);
        if (nearest instanceof ServerPlayer serverPlayer) {
            this.targetUuid = serverPlayer.m_20148_();
            return serverPlayer;
        }
        return null;
    }

    /**
     * Yaw is atan2(dz, dx) in degrees minus 90. Example: a player straight toward +z gives 90 - 90
     * = 0, and toward +x gives -90. The same yaw goes into the current, previous, body and head
     * rotation fields so the turn shows at once.
     */
    private void lookAtPlayer(LivingEntity player) {
        double dx = player.m_20185_() - this.m_20185_();
        double dz = player.m_20189_() - this.m_20189_();
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        this.m_21563_().m_24960_(player, 50.0F, 50.0F);
    }

    /**
     * Returns false for every damage source and amount, and changes no state.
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
