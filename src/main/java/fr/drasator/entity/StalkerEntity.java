/*
 * Runs a monster that stalks one player through a phase machine stepped in the server tick. It
 * waits in IDLE until an eligible player looks at it, then moves to WATCHED, to SCREAMING 40 ticks
 * later and to CHASING 4 ticks after that. While chasing it paths to the target, breaks blocks
 * when stuck, steers itself through water and hits players within reach. The phase is held in
 * synced entity data so isChasing and isRunningTexture can be read on either side, while all
 * timers and the target UUID live only on the server. It calls m_146870_ when the target check
 * fails, after 1800 idle ticks or after 600 chasing ticks.
 */
package fr.drasator.entity;

import fr.drasator.events.MonsterSpawnRules;
import fr.drasator.init.ModSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class StalkerEntity extends Monster {

    /**
     * Holds the Phase ordinal. getPhase maps any out-of-range number to IDLE, and reordering the
     * enum changes what each synced number means.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.m_135353_(StalkerEntity.class, EntityDataSerializers.f_135028_);

    /**
     * All counts are in server ticks. WATCHED lasts 40, SCREAMING 4 and CHASING 600. IDLE gives up
     * at 1800.
     */
    private static final int WATCH_SOUND_TIME = 40;
    private static final int RUN_DELAY_TIME = 4;
    private static final int CHASE_TIME = 600;
    private static final int WAIT_SOUND_INTERVAL = 300;
    private static final int UNSEEN_DESPAWN_TIME = 1800;
    private static final int ATTACK_INTERVAL = 20;

    private static final float CHASE_DAMAGE = 8.0F;
    private static final double CHASE_SPEED = 1.34D;
    private static final double WATER_CHASE_SPEED = 0.36D;

    private static final float WAIT_VOLUME = 6.0F;
    private static final float WATCH_VOLUME = 8.0F;
    private static final float MUSIC_VOLUME = 8.0F;
    private static final float SCREAM_VOLUME = 10.0F;
    private static final float CHASE_VOLUME = 8.0F;

    /**
     * phaseTimer counts ticks in the current non-IDLE phase and is zeroed at each transition.
     * breakCooldown and stuckTimer drive tickBlockBreaking.
     */
    private int phaseTimer;
    private int chaseSoundTimer;
    private int attackTimer;
    private int stuckTimer;
    private int breakCooldown;

    public enum Phase {
        IDLE,
        WATCHED,
        SCREAMING,
        CHASING
    }

    /**
     * These stay NaN until SCREAMING hands over to CHASING and seeds them with the current
     * position.
     */
    private double lastChaseX = Double.NaN, lastChaseZ = Double.NaN;
    private int unseenTimer;
    private int waitSoundTimer;
    /**
     * Set by startIdleFor, by the first watching player, or by the nearest-player fallback in
     * getTargetPlayer.
     */
    private UUID targetUuid;

    public StalkerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_274367_(1.15F);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, Phase.IDLE.ordinal());
    }

    @Override
    protected void m_8099_() {
        // There are only two goals. The chase itself is steered directly from tickChase through
        // the navigation.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.15D, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22279_, 0.38D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 96.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    public static boolean checkStalkerSpawnRules(EntityType<StalkerEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Both the one-at-a-time rule and the standard monster check must pass.
        return MonsterSpawnRules.canNaturalSpawnOneAtATime(level, reason, type) && Monster.m_219013_(type, level, reason, pos, random);
    }

    public boolean isRunningTexture() {
        Phase phase = getPhase();
        return phase == Phase.SCREAMING || phase == Phase.CHASING;
    }

    public boolean isChasing() {
        return getPhase() == Phase.CHASING;
    }

    public boolean hasSeenPlayer() {
        return getPhase() != Phase.IDLE;
    }

    /**
     * Binds the stalker to a player and resets it to IDLE with the idle and chase-sound counters
     * zeroed and the current target cleared, so the unseen countdown starts fresh.
     */
    public void startIdleFor(ServerPlayer player) {
        this.targetUuid = player.m_20148_();
        setPhase(Phase.IDLE);
        this.phaseTimer = 0;
        this.chaseSoundTimer = 0;
        this.unseenTimer = 0;
        this.waitSoundTimer = 0;
        m_6710_(null);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The phase machine runs only on the server side; clients only read the synced phase.
        if (m_9236_().f_46443_) {
            return;
        }

        ServerPlayer target = getTargetPlayer();
        // A failed target check ends the stalker at once, whatever its phase.
        if (target == null || !target.m_6084_() || target.m_7500_() || target.m_5833_()) {
            m_146870_();
            return;
        }

        // Faces the target every tick, including in IDLE.
        lookAtPlayer(target);
        Phase phase = getPhase();

        if (phase == Phase.IDLE) {
            this.unseenTimer++;
            this.waitSoundTimer++;
            if (this.waitSoundTimer >= WAIT_SOUND_INTERVAL) {
                this.waitSoundTimer = 0;
                m_5496_(ModSounds.STALKER_WAIT.get(), WAIT_VOLUME, 1.0F);
            }
            // The despawn check comes before the watcher check, so on the 1800th idle tick the
            // stalker ends even if someone is looking at it.
            if (this.unseenTimer >= UNSEEN_DESPAWN_TIME) {
                m_146870_();
                return;
            }

            // The first eligible looking player becomes the target, which may not be the player
            // given to startIdleFor.
            ServerPlayer watcher = getWatchingPlayer();
            if (watcher != null) {
                this.targetUuid = watcher.m_20148_();
                setPhase(Phase.WATCHED);
                this.phaseTimer = 0;
                m_5496_(ModSounds.STALKER_WATCH.get(), WATCH_VOLUME, 1.0F);
                m_5496_(ModSounds.STALKER_MUSIC.get(), MUSIC_VOLUME, 1.0F);
            }
            return;
        }

        // Incremented before the phase checks. WATCHED starts at 0 and moves on during its 40th
        // tick.
        this.phaseTimer++;

        if (phase == Phase.WATCHED) {
            if (this.phaseTimer >= WATCH_SOUND_TIME) {
                setPhase(Phase.SCREAMING);
                this.phaseTimer = 0;
                m_5496_(ModSounds.STALKER_SCREAM.get(), SCREAM_VOLUME, 1.0F);
            }
            return;
        }

        if (phase == Phase.SCREAMING) {
            if (this.phaseTimer >= RUN_DELAY_TIME) {
                setPhase(Phase.CHASING);
                this.phaseTimer = 0;
                this.chaseSoundTimer = 0;
                this.attackTimer = 0;
                this.stuckTimer = 0;
                this.breakCooldown = 0;
                // Seeds the stuck tracker, so movement is measured from where the chase began.
                this.lastChaseX = m_20185_();
                this.lastChaseZ = m_20189_();
                m_6710_(target);
                m_5496_(ModSounds.STALKER_CHASE.get(), CHASE_VOLUME, 1.0F);
            }
            return;
        }

        tickChase(target);
    }

    private Phase getPhase() {
        int value = this.f_19804_.m_135370_(DATA_PHASE);
        Phase[] phases = Phase.values();
        // Unknown ordinals fall back to IDLE instead of throwing.
        return value >= 0 && value < phases.length ? phases[value] : Phase.IDLE;
    }

    private void setPhase(Phase phase) {
        this.f_19804_.m_135381_(DATA_PHASE, phase.ordinal());
    }

    /**
     * Each CHASING tick does the following in order: re-applies the effects, repeats the chase
     * sound every 100 ticks, re-targets and re-paths, may break blocks, overrides water movement
     * and attacks. Once phaseTimer reaches 600, it clears the effects and ends.
     */
    private void tickChase(ServerPlayer target) {
        applyChaseEffectsToPlayers();
        this.chaseSoundTimer++;
        if (this.chaseSoundTimer >= 100) {
            this.chaseSoundTimer = 0;
            m_5496_(ModSounds.STALKER_CHASE.get(), CHASE_VOLUME, 1.0F);
        }
        m_6710_(target);
        m_21573_().m_5624_(target, CHASE_SPEED);
        tickBlockBreaking(target);
        tickWaterChaseMovement(target);
        // Any hit sets the timer to 20, so hits happen at most once every 20 ticks. A tick in
        // which nobody is hit keeps the timer at 0, so the attack is tried again the next tick.
        if (this.attackTimer > 0) this.attackTimer--;
        if (this.attackTimer <= 0 && hurtNearbyPlayers()) {
            this.attackTimer = ATTACK_INTERVAL;
        }
        if (this.phaseTimer >= CHASE_TIME) {
            clearChaseEffectsFromPlayers();
            m_146870_();
        }
    }

    /**
     * Replaces horizontal velocity with a unit vector toward the target times 0.36. Vertical speed
     * is kept but raised to at least 0.08 when the target's eye is more than 0.35 above. For
     * example, a target 3 east and 4 south gives (0.216, y, 0.288).
     */
    private void tickWaterChaseMovement(ServerPlayer target) {
        if (!m_20069_()) return;

        Vec3 direction = new Vec3(target.m_20185_() - m_20185_(), 0.0D, target.m_20189_() - m_20189_());
        // Skips when the target is almost straight above or below, which would otherwise mean
        // normalising a near-zero vector.
        if (direction.m_82556_() < 0.001D) return;

        direction = direction.m_82541_();
        Vec3 movement = m_20184_();
        double ySpeed = movement.f_82480_;
        if (target.m_20188_() > m_20188_() + 0.35D) {
            ySpeed = Math.max(ySpeed, 0.08D);
        }

        m_20334_(direction.f_82479_ * WATER_CHASE_SPEED, ySpeed, direction.f_82481_ * WATER_CHASE_SPEED);
        this.f_19812_ = true;
    }

    /**
     * Reaches every player in the level who passes the two checks, not only nearby ones. Because
     * the 28- and 40-tick effects are re-applied every chase tick, they hold for as long as the
     * chase lasts.
     */
    private void applyChaseEffectsToPlayers() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_7500_() || player.m_5833_()) continue;
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 28, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 40, 0, false, false));
        }
    }

    private void clearChaseEffectsFromPlayers() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            player.m_21195_(MobEffects.f_216964_);
            player.m_21195_(MobEffects.f_19611_);
        }
    }

    /**
     * 5.76 is 2.4 squared, compared against squared distance, so reach is 2.4 blocks. A hit also
     * needs hasClearAttackPath. Returns true if at least one player was hit.
     */
    private boolean hurtNearbyPlayers() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return false;
        boolean hurt = false;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_7500_() || player.m_5833_()) continue;
            if (m_20280_(player) <= 5.76D && hasClearAttackPath(player, this)) {
                player.m_6469_(m_269291_().m_269333_(this), CHASE_DAMAGE);
                hurt = true;
            }
        }
        return hurt;
    }

    /**
     * Breaking is tried once stuckTimer reaches 6, or whenever m_26571_ on the navigation is true.
     */
    private void tickBlockBreaking(ServerPlayer target) {
        if (this.breakCooldown > 0) {
            this.breakCooldown--;
            return;
        }
        // Count ticks with almost no horizontal movement while still away from the target
        double dx = m_20185_() - this.lastChaseX;
        double dz = m_20189_() - this.lastChaseZ;
        if (dx * dx + dz * dz < 0.000225D && m_20280_(target) > 4.0D) this.stuckTimer++;
        else this.stuckTimer = 0;
        this.lastChaseX = m_20185_();
        this.lastChaseZ = m_20189_();
        if (this.stuckTimer < 6 && !m_21573_().m_26571_()) return;
        // After a successful break, the single tick of cooldown skips the next stuck check.
        if (breakBlockingBlock(target)) {
            this.stuckTimer = 0;
            this.breakCooldown = 1;
            m_21573_().m_26573_();
        }
    }

    /**
     * Scans ahead toward the target at distances 0.80, 1.35, 1.90 and 2.45, since 3.00 exceeds
     * 2.80. At each distance it tests three columns at -1, 0 and +1 blocks sideways, each three
     * blocks high from the feet. That is up to 36 positions, and the scan stops after 9 breaks.
     */
    private boolean breakBlockingBlock(ServerPlayer target) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return false;
        Vec3 direction = new Vec3(target.m_20185_() - m_20185_(), 0.0D, target.m_20189_() - m_20189_());
        // When the target is almost straight above or below, m_20154_ supplies the direction
        // instead; it is then flattened and normalised.
        if (direction.m_82556_() < 0.001D) direction = this.m_20154_();
        direction = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_).m_82541_();
        int broken = 0;
        // side is direction turned 90 degrees within the horizontal plane.
        Vec3 side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_);
        for (double distance = 0.80D; distance <= 2.80D; distance += 0.55D) {
            Vec3 center = m_20182_().m_82549_(direction.m_82490_(distance));
            for (int sideOffset = -1; sideOffset <= 1; sideOffset++) {
                Vec3 column = center.m_82549_(side.m_82490_(sideOffset));
                int x = (int) Math.floor(column.f_82479_);
                int z = (int) Math.floor(column.f_82481_);
                for (int yOffset = 0; yOffset <= 2; yOffset++) {
                    BlockPos pos = new BlockPos(x, m_20183_().m_123342_() + yOffset, z);
                    if (!canBreakBlock(serverLevel, pos)) continue;
                    serverLevel.m_46953_(pos, true, this);
                    broken++;
                    if (broken >= 9) return true;
                }
            }
        }
        return broken > 0;
    }

    /**
     * Excludes states for which m_60795_ or m_278721_ is true, and requires the m_155943_ value to
     * be between 0 and 8 inclusive, so negative values are never broken.
     */
    private boolean canBreakBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60795_()
                && !state.m_278721_()
                && state.m_60734_().m_155943_() >= 0.0F
                && state.m_60734_().m_155943_() <= 8.0F;
    }

    /**
     * Prefers the stored UUID. If that lookup yields no ServerPlayer, it takes the nearest player
     * within 96 and stores that player's UUID, so the target can switch to someone else.
     */
    private ServerPlayer getTargetPlayer() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return null;
        if (this.targetUuid != null) {
            Player target = serverLevel.m_46003_(this.targetUuid);
            if (target instanceof ServerPlayer serverPlayer) return serverPlayer;
        }
        Player nearest = serverLevel.m_45930_(this, 96.0D);
        if (nearest instanceof ServerPlayer serverPlayer) {
            this.targetUuid = serverPlayer.m_20148_();
            return serverPlayer;
        }
        return null;
    }

    private ServerPlayer getWatchingPlayer() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return null;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_6084_() && !player.m_7500_() && !player.m_5833_() && playerLooks(player, this)) return player;
        }
        return null;
    }

    private void lookAtPlayer(ServerPlayer target) {
        double dx = target.m_20185_() - m_20185_();
        double dz = target.m_20189_() - m_20189_();
        // atan2(dz, dx) minus 90 turns the flat direction into yaw; a target due +z gives atan2(1,
        // 0) = 90, so yaw is 0. All yaw fields get the same value so nothing blends between ticks.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        m_146922_(yaw);
        this.f_19859_ = yaw;
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        m_21563_().m_24960_(target, 30.0F, 30.0F);
    }

    /**
     * Within 48 blocks, checked as squared distance, the dot product of the unit look vector and
     * the unit direction to a point at 55% of the entity's height must exceed 0.78. That is a cone
     * of about 39 degrees around the look direction, and the view must also be clear.
     */
    public static boolean playerLooks(Player player, LivingEntity entity) {
        if (player.m_20280_(entity) > 48.0D * 48.0D) return false;
        Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
        Vec3 toEntity = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D).m_82546_(player.m_146892_());
        return playerLook.m_82526_(toEntity.m_82541_()) > 0.78D && hasClearViewThroughAirOrGlass(player, entity);
    }

    private static boolean hasClearViewThroughAirOrGlass(Player player, LivingEntity entity) {
        Vec3 start = player.m_146892_();
        Vec3 end = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D);
        Vec3 delta = end.m_82546_(start);
        double distance = delta.m_82553_();
        // A point closer than 0.01 counts as visible.
        if (distance <= 0.01D) return true;
        Vec3 step = delta.m_82541_().m_82490_(0.18D);
        // Samples every 0.18 blocks and skips both ends, with i from 1 to steps-1. A distance of
        // 1.0 gives steps 6, so 5 points are tested.
        int steps = Math.max(1, (int) Math.ceil(distance / 0.18D));
        for (int i = 1; i < steps; i++) {
            Vec3 point = start.m_82549_(step.m_82490_(i));
            BlockPos pos = BlockPos.m_274446_(point);
            BlockState state = player.m_9236_().m_8055_(pos);
            if (!state.m_60795_() && !isVisionTransparentWindow(state)) return false;
        }
        return true;
    }

    /**
     * Uses the same march, but runs from the stalker's body point to the player's eye and lets
     * only states where m_60795_ is true pass. Glass that allows sight in playerLooks therefore
     * still blocks hits.
     */
    private static boolean hasClearAttackPath(Player player, LivingEntity entity) {
        Vec3 start = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D);
        Vec3 end = player.m_146892_();
        Vec3 delta = end.m_82546_(start);
        double distance = delta.m_82553_();
        if (distance <= 0.01D) return true;
        Vec3 step = delta.m_82541_().m_82490_(0.18D);
        int steps = Math.max(1, (int) Math.ceil(distance / 0.18D));
        for (int i = 1; i < steps; i++) {
            Vec3 point = start.m_82549_(step.m_82490_(i));
            BlockPos pos = BlockPos.m_274446_(point);
            BlockState state = player.m_9236_().m_8055_(pos);
            if (!state.m_60795_()) return false;
        }
        return true;
    }

    private static boolean isVisionTransparentWindow(BlockState state) {
        // Matches three specific blocks, or any block whose path string contains "glass".
        String path = state.m_60734_().m_204297_().m_205785_().m_135782_().m_135815_();
        return state.m_60713_(Blocks.f_50058_) || state.m_60713_(Blocks.f_50185_) || state.m_60713_(Blocks.f_152498_) || path.contains("glass");
    }

    /**
     * Returns false for every source and amount.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_6573_(Player player) {
        return false;
    }
}
