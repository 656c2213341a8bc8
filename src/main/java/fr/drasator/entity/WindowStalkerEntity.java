/*
 * An invulnerable monster whose behaviour runs on the server and moves through phases stored in
 * synced data. At PHASE_WINDOW it is frozen in place until startSlideDown starts a 50-tick
 * vertical slide. An unarmed slide ends with removal. An armed slide, from armWindowAmbush, leaves
 * it parked with a 200-tick warning count until a caller invokes beginAmbush. beginAmbush places
 * it four blocks behind a player in STALKING. From there, being looked at switches to STARTLE,
 * then CHASING after 20 ticks, and removal after 500 more ticks. Whenever getTargetPlayer yields
 * null outside the window phase, the entity is removed at once.
 */
package fr.drasator.entity;

import fr.drasator.DrasatorMod;
import fr.drasator.ai.WindowStalkerGoal;
import fr.drasator.init.ModSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WindowStalkerEntity extends Monster {
    /**
     * True from startSlideDown until an armed slide completes or beginAmbush clears it. An unarmed
     * slide ends in removal while this flag is still true.
     */
    private static final EntityDataAccessor<Boolean> DATA_VANISHING =
            SynchedEntityData.m_135353_(WindowStalkerEntity.class, EntityDataSerializers.f_135035_);

    // slide direction while vanishing, synced to the client
    private static final EntityDataAccessor<Boolean> DATA_SLIDE_UP =
            SynchedEntityData.m_135353_(WindowStalkerEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Holds one of the PHASE_ constants. In this class it only moves forward, from STALKING to
     * STARTLE to CHASING, and is never set back to PHASE_WINDOW.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.m_135353_(WindowStalkerEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Set to 200 by armWindowAmbush. Cleared by beginAmbush and by an unarmed startSlideDown.
     * Nothing in this class counts it down, so any decrement must come through setWarningTicks.
     */
    private static final EntityDataAccessor<Integer> DATA_WARNING_TICKS =
            SynchedEntityData.m_135353_(WindowStalkerEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Boolean> DATA_AMBUSH_ARMED =
            SynchedEntityData.m_135353_(WindowStalkerEntity.class, EntityDataSerializers.f_135035_);

    private static final EntityDataAccessor<Boolean> DATA_SEEN_AT_WINDOW =
            SynchedEntityData.m_135353_(WindowStalkerEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Tick counts: the slide lasts VANISH_TIME ticks. The startle and chase lengths are compared
     * against phaseTimer, which restarts at 0 on every phase change.
     */
    private static final int VANISH_TIME = 50;
    public static final int PHASE_WINDOW = 0;
    public static final int PHASE_STALKING = 1;
    public static final int PHASE_STARTLE = 2;
    public static final int PHASE_CHASING = 3;
    private static final int STARTLE_TIME = 20;
    private static final int CHASE_TIME = 500;

    private int vanishTimer;
    private int phaseTimer;
    /**
     * Set only by beginAmbush. While it is null, any non-window tick removes the entity.
     */
    private UUID targetUuid;
    /**
     * The slide sets an absolute position from this saved start each tick, instead of stepping, so
     * rounding errors cannot accumulate.
     */
    private double vanishStartX;
    private double vanishStartY;
    private double vanishStartZ;

    private boolean vanishSoundPlayed;

    public WindowStalkerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0; // drops no experience
        this.m_20331_(true); // invulnerable
        this.m_6842_(true);
        // Logs only when level.f_46443_ is false, the same test m_8119_ uses to skip its server
        // logic.
        if (!level.f_46443_) {
            DrasatorMod.LOGGER.info("[WindowStalker] spawned at {}", this.m_20183_());
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Fresh entities start at the window, unarmed, not vanishing, with no warning and not yet
        // seen.
        this.f_19804_.m_135372_(DATA_VANISHING, false);
        this.f_19804_.m_135372_(DATA_SLIDE_UP, false);
        this.f_19804_.m_135372_(DATA_PHASE, PHASE_WINDOW);
        this.f_19804_.m_135372_(DATA_WARNING_TICKS, 0);
        this.f_19804_.m_135372_(DATA_AMBUSH_ARMED, false);
        this.f_19804_.m_135372_(DATA_SEEN_AT_WINDOW, false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.38D)
                .m_22268_(Attributes.f_22281_, 10.0D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(0, new OpenDoorGoal(this, true));
        this.f_21345_.m_25352_(0, new MeleeAttackGoal(this, 1.0D, true));
        this.f_21345_.m_25352_(1, new WindowStalkerGoal(this));
    }

    public boolean isVanishing() { return this.f_19804_.m_135370_(DATA_VANISHING); }

    public boolean slidesUp() { return this.f_19804_.m_135370_(DATA_SLIDE_UP); }

    /** Picks a random slide direction. */
    public void chooseWindowVariant() {
        this.f_19804_.m_135381_(DATA_SLIDE_UP, this.f_19796_.m_188499_());
    }

    public void setSlidesUp(boolean slidesUp) {
        this.f_19804_.m_135381_(DATA_SLIDE_UP, slidesUp);
    }

    public int getPhase() { return this.f_19804_.m_135370_(DATA_PHASE); }

    public boolean isAtWindow() { return getPhase() == PHASE_WINDOW; }

    public boolean isChasing() { return getPhase() == PHASE_CHASING; }

    /**
     * True in every phase except the window, so it covers startle and chase as well as stalking.
     */
    public boolean isAmbushing() { return getPhase() != PHASE_WINDOW; }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Every phase switch sets DATA_PHASE first and then calls m_6210_. That order lets this
        // size be picked up as soon as the phase leaves the window.
        if (isAmbushing()) {
            return EntityDimensions.m_20398_(0.58F, 1.74F); // full height near the player
        }
        return super.m_6972_(pose);
    }

    public int getWarningTicks() { return this.f_19804_.m_135370_(DATA_WARNING_TICKS); }

    public void setWarningTicks(int ticks) {
        // Negative input is clamped, so setWarningTicks(-5) stores 0.
        this.f_19804_.m_135381_(DATA_WARNING_TICKS, Math.max(0, ticks));
    }

    public boolean isAmbushArmed() { return this.f_19804_.m_135370_(DATA_AMBUSH_ARMED); }

    public boolean hasBeenSeenAtWindow() { return this.f_19804_.m_135370_(DATA_SEEN_AT_WINDOW); }

    public void armWindowAmbush() {
        // Repeated calls do nothing, so the warning count is never reset to 200 during an ambush
        // that is already armed.
        if (isAmbushArmed()) return;
        // slide out of the window and stay hidden while the warning runs down
        this.f_19804_.m_135381_(DATA_AMBUSH_ARMED, true);
        startSlideDown();
        this.f_19804_.m_135381_(DATA_WARNING_TICKS, 200);
    }

    /**
     * Clears all window-phase state (warning, armed, vanishing) and enters STALKING with
     * phaseTimer at 0. It undoes the f_19794_ and m_20242_ settings the window ticks forced on,
     * then teleports behind the player before configuring ground navigation.
     */
    public void beginAmbush(ServerPlayer player) {
        this.targetUuid = player.m_20148_();
        this.f_19804_.m_135381_(DATA_WARNING_TICKS, 0);
        this.f_19804_.m_135381_(DATA_AMBUSH_ARMED, false);
        this.f_19804_.m_135381_(DATA_VANISHING, false);
        this.f_19804_.m_135381_(DATA_PHASE, PHASE_STALKING);
        this.phaseTimer = 0;
        this.m_6210_();
        this.m_6842_(false);
        this.m_21557_(false);
        this.f_19794_ = false;
        this.m_20242_(false);
        moveBehind(player);
        if (this.m_21573_() instanceof GroundPathNavigation navigation) {
            navigation.m_26477_(true);
            navigation.m_148214_(true);
        }
    }

    /**
     * Stops pathing and drops any attack target, so tickAmbush can hold the entity motionless and
     * facing the player for STARTLE_TIME ticks.
     */
    private void beginStartle(ServerPlayer player) {
        this.f_19804_.m_135381_(DATA_PHASE, PHASE_STARTLE);
        this.phaseTimer = 0;
        this.m_6210_();
        this.m_21573_().m_26573_();
        this.m_6710_(null);
        lookAt(player);
    }

    /**
     * Setting the player as target here is repeated every chase tick in tickAmbush.
     */
    private void beginChase(ServerPlayer player) {
        this.f_19804_.m_135381_(DATA_PHASE, PHASE_CHASING);
        this.phaseTimer = 0;
        this.m_6210_();
        this.m_6710_(player);
    }

    public void startSlideDown() {
        // Returning while a slide runs keeps the saved start position and timer from being
        // overwritten mid-slide.
        if (isVanishing()) return;
        this.vanishStartX = this.m_20185_();
        this.vanishStartY = this.m_20186_();
        this.vanishStartZ = this.m_20189_();
        this.vanishTimer = 0;
        this.vanishSoundPlayed = false;
        this.f_19804_.m_135381_(DATA_VANISHING, true);
        // An armed slide keeps its warning count. An ordinary slide clears it.
        if (!isAmbushArmed()) {
            this.f_19804_.m_135381_(DATA_WARNING_TICKS, 0);
        }
        this.m_6842_(false);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.f_19789_ = 0.0F;
    }

    public void playKnock() {
        m_5496_(ModSounds.KNOCKING_2.get(), 1.5F, 1.0F);
    }

    public void playKnockAt(BlockPos windowPos) {
        // played at the window position rather than at the entity
        m_9236_().m_5594_(null, windowPos, ModSounds.KNOCKING_2.get(), SoundSource.HOSTILE,
                1.7F, 1.0F);
    }

    public void playSeen() {
        // The seen flag is set once and never cleared in this class.
        this.f_19804_.m_135381_(DATA_SEEN_AT_WINDOW, true);
        m_5496_(ModSounds.SPOTTED_4.get(), 1.6F, 1.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;

        // Invulnerability and the zeroed f_19789_ are reapplied every server tick, so any outside
        // change lasts at most until the next tick.
        this.m_20331_(true);
        this.f_19789_ = 0.0F;

        if (getPhase() != PHASE_WINDOW) {
            tickAmbush();
            return;
        }

        // Before any slide starts, velocity is zeroed each tick, which pins the entity at its
        // window position.
        if (!isVanishing()) {
            this.f_19794_ = true; // hold still at the window
            this.m_20242_(true);
            this.m_20334_(0, 0, 0);
            return;
        }

        this.vanishTimer++;
        this.f_19794_ = true;
        this.m_20242_(true);
        this.f_19789_ = 0.0F;
        if (!this.vanishSoundPlayed) {
            this.vanishSoundPlayed = true;
        }
        // Example: at tick 25, progress is 0.5 and the eased value is 0.25, so the offset is 0.55
        // blocks. At tick 50 it reaches the full 2.2. The squared curve starts slowly and speeds
        // up.
        double progress = Math.min(1.0, (double) this.vanishTimer / VANISH_TIME);
        double easedProgress = progress * progress;
        double verticalOffset = slidesUp() ? 2.2D : -2.2D;
        this.m_7678_(this.vanishStartX,
                this.vanishStartY + verticalOffset * easedProgress,
                this.vanishStartZ, this.m_146908_(), this.m_146909_());
        // Both endings happen only once the full 2.2-block offset has been applied.
        if (this.vanishTimer >= VANISH_TIME) {
            if (isAmbushArmed()) {
                this.f_19804_.m_135381_(DATA_VANISHING, false);
                this.m_6842_(true);
                this.m_20256_(Vec3.f_82478_);
            } else {
                this.m_146870_();
            }
        }
    }

    private void tickAmbush() {
        ServerPlayer player = getTargetPlayer();
        // A missing or rejected target ends the whole ambush by removing the entity, whatever the
        // phase.
        if (player == null) {
            this.m_146870_();
            return;
        }
        this.f_19794_ = false;
        this.m_20242_(false);
        this.m_6842_(false);
        this.phaseTimer++;

        // While stalking it holds no attack target and only paths toward the player. The look test
        // runs every tick, so the first successful glance starts the startle.
        if (getPhase() == PHASE_STALKING) {
            this.m_6710_(null);
            lookAt(player);
            this.m_21573_().m_5624_(player, 1.05D);
            openNearbyDoors();
            if (playerLooksAtMe(player)) {
                beginStartle(player);
            }
        } else if (getPhase() == PHASE_STARTLE) {
            // Velocity is zeroed each startle tick, so it freezes in place while turned toward the
            // player.
            this.m_20256_(Vec3.f_82478_);
            lookAt(player);
            if (this.phaseTimer >= STARTLE_TIME) {
                beginChase(player);
            }
        } else if (getPhase() == PHASE_CHASING) {
            this.m_6710_(player);
            this.m_21573_().m_5624_(player, 1.25D);
            openNearbyDoors();
            lookAt(player);
            // The 40-tick effect is reapplied every chase tick. It therefore lasts through the
            // chase and runs out two seconds after it ends.
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false));
            // With CHASE_TIME at 500, the chase ends by removal about 25 seconds after it starts,
            // whether or not the player was hit.
            if (this.phaseTimer >= CHASE_TIME) {
                this.m_146870_();
            }
        }
    }

    private void moveBehind(ServerPlayer player) {
        // Only the horizontal part of the player's view is used, so a player looking down still
        // gets the entity placed level behind them.
        Vec3 horizontalLook = new Vec3(player.m_20252_(1.0F).f_82479_, 0.0D, player.m_20252_(1.0F).f_82481_);
        // A player looking straight up or down has an almost-zero horizontal vector, so +Z is used
        // instead and the entity lands 4 blocks toward -Z.
        if (horizontalLook.m_82556_() < 1.0E-3D) {
            horizontalLook = new Vec3(0.0D, 0.0D, 1.0D);
        }
        horizontalLook = horizontalLook.m_82541_();
        // Example: a player at (10, 64, 10) facing +Z gives the target point (10, 64, 6).
        Vec3 wanted = player.m_20182_().m_82546_(horizontalLook.m_82490_(4.0D));
        BlockPos base = BlockPos.m_274446_(wanted);
        BlockPos safe = findSafePosition(base);
        this.m_7678_(safe.m_123341_() + 0.5D, safe.m_123342_(), safe.m_123343_() + 0.5D,
                player.m_146908_(), 0.0F);
    }

    private BlockPos findSafePosition(BlockPos base) {
        // Checks six heights from 2 above the base to 3 below, starting at the top, and returns
        // the first spot that passes the checks on that block, the block above and the block
        // below. If none passes, the unchecked base is returned.
        for (int yOffset = 2; yOffset >= -3; yOffset--) {
            BlockPos feet = base.m_7918_(0, yOffset, 0);
            if (this.m_9236_().m_8055_(feet).m_60795_()
                    && this.m_9236_().m_8055_(feet.m_7494_()).m_60795_()
                    && this.m_9236_().m_8055_(feet.m_7495_()).m_60804_(this.m_9236_(), feet.m_7495_())) {
                return feet;
            }
        }
        return base;
    }

    private void openNearbyDoors() {
        BlockPos center = this.m_20183_();
        // Covers a 3 by 3 column three blocks high from the entity's feet, 27 positions in all.
        // Only door blocks that have the property and have it false are changed.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-1, 0, -1), center.m_7918_(1, 2, 1))) {
            BlockState state = this.m_9236_().m_8055_(pos);
            if (state.m_60734_() instanceof DoorBlock && state.m_61138_(DoorBlock.f_52727_)
                    && !state.m_61143_(DoorBlock.f_52727_)) {
                this.m_9236_().m_7731_(pos, state.m_61124_(DoorBlock.f_52727_, true), 10);
            }
        }
    }

    private ServerPlayer getTargetPlayer() {
        // Always null on a client-side level or before beginAmbush has stored a UUID.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.targetUuid == null) {
            return null;
        }
        Player player = serverLevel.m_46003_(this.targetUuid);
        return player instanceof ServerPlayer serverPlayer
                && serverPlayer.m_6084_()
                && !serverPlayer.m_7500_()
                && !serverPlayer.m_5833_() ? serverPlayer : null;
    }

    private boolean playerLooksAtMe(Player player) {
        Vec3 eyePosition = player.m_146892_();
        Vec3 center = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D);
        // Compares squared distance against 1600, so anything beyond 40 blocks from the player's
        // eyes counts as unseen without any ray tests.
        if (eyePosition.m_82557_(center) > 40.0D * 40.0D) {
            return false;
        }
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        // sample several points across the body, each with its own line-of-sight check
        Vec3 horizontalToPlayer = new Vec3(
                player.m_20185_() - this.m_20185_(),
                0.0D,
                player.m_20189_() - this.m_20189_());
        if (horizontalToPlayer.m_82556_() < 1.0E-3D) {
            horizontalToPlayer = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            horizontalToPlayer = horizontalToPlayer.m_82541_();
        }
        // The side vector is the player direction turned 90 degrees about the vertical, so the
        // three offsets spread across the body's width as the player sees it.
        Vec3 side = new Vec3(-horizontalToPlayer.f_82481_, 0.0D, horizontalToPlayer.f_82479_);
        // Example: a width of 0.58 times 0.65 gives about 0.377, which is raised to the 0.45
        // minimum. That yields 12 sample points from 4 heights and 3 offsets.
        double halfWidth = Math.max(0.45D, this.m_20205_() * 0.65D);
        double[] heights = {0.18D, 0.45D, 0.72D, 0.92D};
        double[] sideOffsets = {-halfWidth, 0.0D, halfWidth};

        for (double h : heights) {
            for (double sideOff : sideOffsets) {
                Vec3 point = m_20182_().m_82520_(0.0D, this.m_20206_() * h, 0.0D)
                        .m_82549_(side.m_82490_(sideOff));
                Vec3 toPoint = point.m_82546_(eyePosition);
                if (toPoint.m_82556_() < 1.0E-3) return true; // player is in the stalker
                // view cone of roughly 40 degrees
                if (look.m_82526_(toPoint.m_82541_()) > 0.76D && canSeePoint(player, eyePosition, point)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canSeePoint(Player player, Vec3 from, Vec3 to) {
        // Only block colliders are tested and fluids are ignored, so water never blocks the view.
        BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A hit counts as seeing the point when it lands within 0.3 blocks of it, since 0.09 is
        // 0.3 squared. This keeps a point right at a wall surface from being treated as hidden.
        return hit.m_6662_() == HitResult.Type.MISS || hit.m_82450_().m_82557_(to) <= 0.09D;
    }

    private void lookAt(LivingEntity target) {
        this.m_21563_().m_24960_(target, 50.0F, 50.0F);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false; // unkillable
    }

    @Override
    public boolean m_6063_() { return false; }

    @Override
    public boolean m_6573_(Player player) { return false; }
}
