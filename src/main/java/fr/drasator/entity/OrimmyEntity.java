/*
 * A monster whose server-side pass in m_8119_ moves through three stages held in synced data: a
 * spawn countdown armed by setupFor, a still warning countdown armed when the target is seen
 * within range, and a chase that ends after a random span. The target is stored only as a UUID and
 * looked up each pass, with a fallback to the nearest qualifying player within 64 when none
 * resolves. Leaving the isCave region, losing the target, or the target getting beyond 80 all call
 * m_146870_ and end the pass early. The climbing flag is written only while chasing and is read
 * back by m_6147_.
 */
package fr.drasator.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class OrimmyEntity extends Monster {

    /**
     * The two integer counters are counted down by one per m_8119_ pass. The two flags drive the
     * chase stage and m_6147_. All four get their defaults in m_8097_.
     */
    private static final EntityDataAccessor<Integer> DATA_SPAWN_EFFECT_TICKS = SynchedEntityData.m_135353_(OrimmyEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_WARNING_TICKS = SynchedEntityData.m_135353_(OrimmyEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_CHASING = SynchedEntityData.m_135353_(OrimmyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_CLIMBING = SynchedEntityData.m_135353_(OrimmyEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Both lengths are counted in m_8119_ passes: 120 for the spawn effect and 60 for the warning.
     */
    private static final int SPAWN_EFFECT_TIME = 120;
    private static final int WARNING_TIME = 60;

    /**
     * DETECTION_RANGE is compared against a squared distance in canSeeTarget, so 20.0 gives a
     * limit of 400.
     */
    private static final double DETECTION_RANGE = 20.0D;
    private static final double CHASE_SPEED = 1.18D;

    /**
     * Only the UUID is kept. getTargetPlayer looks the player up again each pass and yields null
     * when no ServerPlayer matches.
     */
    private UUID targetUuid;
    /**
     * chaseTimer counts chase passes up to chaseDuration. Both are set in beginChase.
     */
    private int chaseTimer;
    private int chaseDuration;

    public OrimmyEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_21557_(true);
        this.m_274367_(1.2F);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SPAWN_EFFECT_TICKS, 0);
        this.f_19804_.m_135372_(DATA_WARNING_TICKS, 0);
        this.f_19804_.m_135372_(DATA_CHASING, false);
        this.f_19804_.m_135372_(DATA_CLIMBING, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, CHASE_SPEED, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 60.0D)
            .m_22268_(Attributes.f_22279_, 0.39D)
            .m_22268_(Attributes.f_22281_, 8.0D)
            .m_22268_(Attributes.f_22277_, 80.0D)
            .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Fixes the target and arms the 120-pass spawn countdown. Without this call the spawn counter
     * stays at its default 0, and the first pass picks the nearest player instead.
     */
    public void setupFor(ServerPlayer target) {
        this.targetUuid = target.m_20148_();
        this.f_19804_.m_135381_(DATA_SPAWN_EFFECT_TICKS, SPAWN_EFFECT_TIME);
        this.lookAtPlayer(target);
    }

    public int getSpawnEffectTicks() {
        return this.f_19804_.m_135370_(DATA_SPAWN_EFFECT_TICKS);
    }

    public int getWarningTicks() {
        return this.f_19804_.m_135370_(DATA_WARNING_TICKS);
    }

    public boolean isChasing() {
        return this.f_19804_.m_135370_(DATA_CHASING);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Both this check and the one above run before any countdown, so leaving the isCave region
        // ends the entity at once in every stage.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || !isCave(serverLevel, this.m_20183_())) {
            this.m_146870_();
            return;
        }

        // The value read here is the one before the decrement. It is reused below, so the last
        // effect is applied on the pass where it was 1.
        int spawnEffectTicks = this.getSpawnEffectTicks();
        if (spawnEffectTicks > 0) {
            this.f_19804_.m_135381_(DATA_SPAWN_EFFECT_TICKS, spawnEffectTicks - 1);
        }

        ServerPlayer target = this.getTargetPlayer();
        if (target == null) {
            // The fallback player is accepted only if m_6084_ holds and m_5833_ does not. It is
            // then stored, so later passes reuse it.
            Player nearest = serverLevel.m_45930_(this, 64.0D);
            if (nearest instanceof ServerPlayer serverPlayer && serverPlayer.m_6084_() && !serverPlayer.m_5833_()) {
                this.targetUuid = serverPlayer.m_20148_();
                target = serverPlayer;
            }
        }

        if (target == null || !target.m_6084_() || target.m_5833_()) {
            this.m_146870_();
            return;
        }

        // m_20280_ is compared with 80*80 = 6400, a squared limit, so no square root is needed.
        if (target.m_20280_(this) > 80.0D * 80.0D) {
            this.m_146870_();
            return;
        }

        this.lookAtPlayer(target);
        // While the spawn countdown runs, the target gets a 25-count effect on every pass, so it
        // is renewed well before it runs out.
        if (spawnEffectTicks > 0) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 25, 0, false, false));
        }

        // The chase branch takes priority over the warning stage. The climbing flag copies
        // f_19862_ only here and is forced false otherwise.
        if (this.isChasing()) {
            this.f_19804_.m_135381_(DATA_CLIMBING, this.f_19862_);
            this.tickChase(target);
            return;
        }

        this.f_19804_.m_135381_(DATA_CLIMBING, false);

        // Stands still during the warning countdown, then starts the chase
        int warningTicks = this.getWarningTicks();
        if (warningTicks > 0) {
            this.m_20256_(Vec3.f_82478_);
            this.f_19804_.m_135381_(DATA_WARNING_TICKS, warningTicks - 1);
            // warningTicks is the pre-decrement value, so the chase begins on the pass where the
            // counter goes from 1 to 0. For example, 60 set at sighting gives 60 still passes and
            // then beginChase.
            if (warningTicks <= 1) {
                this.beginChase(target);
            }
            return;
        }

        this.m_20256_(Vec3.f_82478_);
        // A sighting only arms the warning. It can be set to 60 only when the counter is already
        // 0, because any positive value returns above.
        if (this.canSeeTarget(target)) {
            this.f_19804_.m_135381_(DATA_WARNING_TICKS, WARNING_TIME);
        }
    }

    /**
     * chaseDuration is 20 * (30 + r), where r comes from m_188503_(6). For r = 0 that is 600, and
     * each step of r adds 20. This also undoes the m_21557_(true) set in the constructor.
     */
    private void beginChase(ServerPlayer target) {
        this.f_19804_.m_135381_(DATA_CHASING, true);
        this.f_19804_.m_135381_(DATA_WARNING_TICKS, 0);
        this.m_21557_(false);
        this.m_6710_(target);
        this.chaseTimer = 0;
        this.chaseDuration = 20 * (30 + this.f_19796_.m_188503_(6));
    }

    /**
     * m_146870_ is called once chaseTimer reaches chaseDuration; a duration of 600 gives exactly
     * 600 chase passes. The 45-count effect is refreshed on every pass.
     */
    private void tickChase(ServerPlayer target) {
        this.chaseTimer++;
        this.lookAtPlayer(target);
        this.m_6710_(target);
        this.m_21573_().m_5624_(target, CHASE_SPEED);

        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 45, 0, false, false));

        if (this.chaseTimer >= this.chaseDuration) {
            this.m_146870_();
        }
    }

    private ServerPlayer getTargetPlayer() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.targetUuid == null) {
            return null;
        }
        Player player = serverLevel.m_46003_(this.targetUuid);
        return player instanceof ServerPlayer serverPlayer ? serverPlayer : null;
    }

    /**
     * The yaw is atan2(dz, dx) in degrees minus 90. For a target straight along +z (dx 0, dz 1),
     * that is 90 - 90 = 0. The same value goes into all four fields so they agree within the pass.
     */
    private void lookAtPlayer(ServerPlayer target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        this.m_21563_().m_24960_(target, 40.0F, 40.0F);
    }

    /**
     * The distance test comes first, so m_142582_ runs only within a squared distance of 400.
     */
    private boolean canSeeTarget(ServerPlayer target) {
        return this.m_20280_(target) <= DETECTION_RANGE * DETECTION_RANGE
            && this.m_142582_(target);
    }

    /**
     * m_6469_, m_6785_ and m_6573_ all return false unconditionally.
     */
    @Override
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

    /**
     * This returns the flag written in m_8119_, so it follows f_19862_ only while chasing.
     */
    @Override
    public boolean m_6147_() {
        return this.f_19804_.m_135370_(DATA_CLIMBING);
    }

    // Counts as a cave when at or below y=56 with no view of the sky
    public static boolean isCave(ServerLevel level, BlockPos pos) {
        return pos.m_123342_() <= 56 && !level.m_45527_(pos);
    }
}
