/*
 * A creature that stays in place until its target player has looked at it for 46 ticks in a row.
 * It then runs a timed sequence through texture phases 1 to 6 with crack sounds and a yell, chases
 * the player for 400 ticks, and finally sinks and removes itself. Synced values hold the phase and
 * the chasing, sinking and first-appearance flags, while plain fields hold the timers. m_8119_
 * sends each tick to exactly one stage, checking sinking, then chasing, then the sequence, then
 * idle watching. The target comes from a stored UUID or from the nearest eligible player within
 * 96, and with neither the entity removes itself.
 */
package fr.drasator.entity;

import fr.drasator.events.YellingCreatureSoundHandler;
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
import net.minecraft.world.phys.Vec3;

public class YellingCreatureEntity extends Monster {
    /**
     * These four synced values are registered with defaults in m_8097_ and read through the public
     * getters.
     */
    private static final EntityDataAccessor<Integer> DATA_TEXTURE_PHASE = SynchedEntityData.m_135353_(YellingCreatureEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_CHASING = SynchedEntityData.m_135353_(YellingCreatureEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SINKING = SynchedEntityData.m_135353_(YellingCreatureEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_FIRST_APPEARANCE = SynchedEntityData.m_135353_(YellingCreatureEntity.class, EntityDataSerializers.f_135035_);

    private static final int CHASE_LOOK_TRIGGER_TIME = 46;
    private static final int CHASE_TIME = 400;
    private static final int CHASE_SOUND_INTERVAL = 80;
    private static final double CHASE_SPEED = 1.02D;
    /**
     * Static and shared by every instance, and nothing in this class sets it back to false.
     */
    private static boolean firstAppearanceSpawned = false;

    /**
     * Stays null until setupForPlayer runs or getTargetPlayer adopts the nearest eligible player.
     */
    private UUID targetUuid;
    private boolean initialized;
    /**
     * Counts consecutive looking ticks and is reset to 0 on any tick the player looks away.
     */
    private int lookTimer;
    /**
     * 0 means no sequence is running, and any positive value means tickTransformationSequence owns
     * the tick.
     */
    private int sequenceTimer;
    private int chaseTimer;
    private int chaseSoundTimer;
    private int sinkTimer;

    public YellingCreatureEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_21557_(true);
        this.m_20242_(true);
        this.m_274367_(1.2F);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TEXTURE_PHASE, 0);
        this.f_19804_.m_135372_(DATA_CHASING, false);
        this.f_19804_.m_135372_(DATA_SINKING, false);
        this.f_19804_.m_135372_(DATA_FIRST_APPEARANCE, false);
    }

    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, CHASE_SPEED, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 60.0D)
                .m_22268_(Attributes.f_22279_, 0.38D)
                .m_22268_(Attributes.f_22281_, 9.0D)
                .m_22268_(Attributes.f_22277_, 96.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    public static boolean checkYellingCreatureSpawnRules(EntityType<YellingCreatureEntity> type,
                                                         ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Any spawn with reason NATURAL is refused, so this creature only appears through other
        // spawn reasons that also pass the standard monster check.
        return reason != MobSpawnType.NATURAL && Monster.m_219013_(type, level, reason, pos, random);
    }

    public int getTexturePhase() { return this.f_19804_.m_135370_(DATA_TEXTURE_PHASE); }
    public boolean isChasing() { return this.f_19804_.m_135370_(DATA_CHASING); }
    public boolean isSinking() { return this.f_19804_.m_135370_(DATA_SINKING); }
    public boolean isFirstAppearance() { return this.f_19804_.m_135370_(DATA_FIRST_APPEARANCE); }

    public void setupForPlayer(ServerPlayer player) {
        this.targetUuid = player.m_20148_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        // Runs once per instance. Phase 1 is set from the default 0 without a crack sound.
        if (!this.initialized) {
            this.initialized = true;
            this.setTexturePhase(1, false);
            // Only the first creature spawned since startup is flagged as the first appearance.
            if (!firstAppearanceSpawned) {
                firstAppearanceSpawned = true;
                this.f_19804_.m_135381_(DATA_FIRST_APPEARANCE, true);
            }
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                YellingCreatureSoundHandler.schedule(serverLevel, this.m_20183_());
            }
        }

        // The target is resolved every tick, so losing every eligible player ends the creature at
        // once.
        ServerPlayer target = this.getTargetPlayer();
        if (target == null) { this.m_146870_(); return; }

        this.lookAtPlayer(target);
        // The order matters: only one stage runs per tick, and each early return stops the idle
        // look counting while another stage is active.
        if (this.isSinking()) { this.tickSinking(); return; }
        if (this.isChasing()) { this.tickChase(target); return; }
        if (this.sequenceTimer > 0) { this.tickTransformationSequence(target); return; }

        this.m_20256_(Vec3.f_82478_);
        // A single tick without looking starts the count over; for example, 45 looking ticks
        // followed by one glance away returns lookTimer to 0.
        if (!playerLooks(target, this)) { this.lookTimer = 0; return; }
        this.lookTimer++;
        if (this.lookTimer < CHASE_LOOK_TRIGGER_TIME) return;
        this.beginTransformationSequence();
    }

    private void beginTransformationSequence() {
        this.lookTimer = 0;
        // Setting the timer to 1 makes the next tick enter tickTransformationSequence.
        // setTexturePhase(1, false) does nothing if the phase is already 1.
        this.sequenceTimer = 1;
        this.setTexturePhase(1, false);
    }

    private void tickTransformationSequence(ServerPlayer target) {
        this.m_20256_(Vec3.f_82478_);
        // The timer is raised before the checks, and each matched step returns, so at most one
        // phase change or sound happens per tick: phases at 14, 24, 30, 42 and 52, the yell at 62,
        // and the chase from 82 (46 + 36).
        this.sequenceTimer++;
        if (this.sequenceTimer == 14) { this.setTexturePhase(2, true); return; }
        if (this.sequenceTimer == 24) { this.setTexturePhase(3, true); return; }
        if (this.sequenceTimer == 30) { this.setTexturePhase(4, true); return; }
        if (this.sequenceTimer == 42) { this.setTexturePhase(5, true); return; }
        if (this.sequenceTimer == 52) { this.setTexturePhase(6, true); return; }
        if (this.sequenceTimer == 62) { this.m_5496_(ModSounds.YELLING_SOUND.get(), 2.0F, 1.0F); return; }
        if (this.sequenceTimer >= CHASE_LOOK_TRIGGER_TIME + 36) { this.beginChase(target); }
    }

    private void beginChase(ServerPlayer target) {
        this.sequenceTimer = 0;
        this.chaseTimer = 0;
        this.chaseSoundTimer = 0;
        // Phase 6 is written directly instead of through setTexturePhase, so no crack sound plays
        // here.
        this.f_19804_.m_135381_(DATA_TEXTURE_PHASE, 6);
        this.f_19804_.m_135381_(DATA_CHASING, true);
        // These undo the two flags set to true in the constructor; beginSinking turns them back
        // on.
        this.m_21557_(false);
        this.m_20242_(false);
        this.m_6710_(target);
        this.m_21573_().m_5624_(target, CHASE_SPEED);
    }

    private void tickChase(ServerPlayer target) {
        this.chaseTimer++;
        this.chaseSoundTimer++;
        this.lookAtPlayer(target);
        this.m_6710_(target);
        this.m_21573_().m_5624_(target, CHASE_SPEED);
        // With an 80-tick interval the yell plays at chase ticks 80, 160, 240, 320 and 400. At
        // tick 400 the sinking sound follows in the same tick.
        if (this.chaseSoundTimer >= CHASE_SOUND_INTERVAL) {
            this.chaseSoundTimer = 0;
            this.m_5496_(ModSounds.YELLING_SOUND.get(), 2.0F, 1.0F);
        }
        if (this.chaseTimer >= CHASE_TIME) this.beginSinking();
    }

    private void beginSinking() {
        this.f_19804_.m_135381_(DATA_CHASING, false);
        this.f_19804_.m_135381_(DATA_SINKING, true);
        this.m_21557_(true);
        this.m_20242_(true);
        this.sinkTimer = 0;
        this.m_21573_().m_26573_();
        this.m_6710_(null);
        this.m_5496_(ModSounds.YELLING_SOUND.get(), 1.4F, 1.0F);
    }

    private void tickSinking() {
        this.sinkTimer++;
        // The creature drops 0.09 per tick for 24 ticks, about 2.16 blocks, before it is removed.
        this.m_20334_(0.0D, -0.09D, 0.0D);
        this.m_7678_(this.m_20185_(), this.m_20186_() - 0.09D, this.m_20189_(), this.m_146908_(), this.m_146909_());
        if (this.sinkTimer >= 24) this.m_146870_();
    }

    private void setTexturePhase(int phase, boolean playCrack) {
        // Returning early when the phase is unchanged keeps repeated calls from replaying the
        // crack sound.
        if (this.f_19804_.m_135370_(DATA_TEXTURE_PHASE) == phase) return;
        this.f_19804_.m_135381_(DATA_TEXTURE_PHASE, phase);
        if (playCrack) this.m_5496_(ModSounds.YELLING_CRACK.get(), 1.3F, 1.0F);
    }

    private ServerPlayer getTargetPlayer() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // The stored target is kept only while it passes the three player checks. Otherwise
            // the nearest player within 96 that passes them replaces the stored UUID.
            if (this.targetUuid != null) {
                Player player = serverLevel.m_46003_(this.targetUuid);
                if (player instanceof ServerPlayer serverPlayer && serverPlayer.m_6084_() && !serverPlayer.m_7500_() && !serverPlayer.m_5833_()) return serverPlayer;
            }
            Player nearest = serverLevel.m_45930_(this, 96.0D);
            if (nearest instanceof ServerPlayer serverPlayer && serverPlayer.m_6084_() && !serverPlayer.m_7500_() && !serverPlayer.m_5833_()) {
                this.targetUuid = serverPlayer.m_20148_();
                return serverPlayer;
            }
            return null;
        }
        return null;
    }

    private void lookAtPlayer(ServerPlayer target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // atan2(dz, dx) minus 90: a target along +x (dx 5, dz 0) gives −90 and one along +z gives
        // 0. The same yaw is written to the rotation and three rotation fields so they all agree.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        this.m_21563_().m_24960_(target, 40.0F, 40.0F);
    }

    /**
     * Returns true when the player is within 20 blocks and is looking at the upper body of the entity
     * with a clear line of sight, or is practically standing inside it.
     */
    public static boolean playerLooks(Player player, LivingEntity entity) {
        if (player.m_20280_(entity) > 400.0D) return false; // 20 blocks

        Vec3 look = player.m_20252_(1.0F).m_82541_();
        // The aim point is 55% of the entity's height above its position, measured from the
        // player's eye position.
        Vec3 toEntity = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D).m_82546_(player.m_146892_());
        // A squared length under 0.01 means the two points are less than 0.1 apart, where the
        // direction would be unreliable.
        if (toEntity.m_82556_() < 0.01D) return true;

        // A dot product above 0.82 between unit vectors means an angle under about 35°. The
        // line-of-sight call runs only when the angle test passes.
        return look.m_82526_(toEntity.m_82541_()) > 0.82D && player.m_142582_(entity);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }

    @Override
    public boolean m_6573_(Player player) { return false; }
}
