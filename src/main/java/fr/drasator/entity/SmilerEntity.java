/*
 * A monster whose server pass in m_8119_ either runs its chase or waits. While waiting it is held
 * still and calls m_146870_ after 2400 passes or when m_46461_ holds. It starts a chase at once
 * when a player is within 8, or after some player passes playerLooks for 60 consecutive passes.
 * The chase lasts 600 passes and follows a target resolved from the stored UUID, falling back to
 * the nearest player within 128; an effect on that player is refreshed each pass. During the
 * chase, tickBlockBreaking tracks horizontal progress and clears blocks in front when movement
 * stalls or when m_26571_ holds.
 */
package fr.drasator.entity;

import fr.drasator.init.ModSounds;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SmilerEntity extends Monster {

    private static final EntityDataAccessor<Boolean> DATA_CHASING = SynchedEntityData.m_135353_(SmilerEntity.class, EntityDataSerializers.f_135035_);

    /**
     * These limits are compared with f_19797_, lookTimer and chaseTimer respectively.
     * MAX_IDLE_LIFETIME works out to 2400.
     */
    private static final int MAX_IDLE_LIFETIME = 20 * 120;
    private static final int REQUIRED_LOOK_TIME = 60;
    private static final int CHASE_TIME = 600;
    private static final double CHASE_SPEED = 1.25D;
    /**
     * lookTimer drops to 0 on any pass without a watcher, so the 60 passes must be consecutive.
     */
    private int lookTimer;
    private int chaseTimer;
    private int stuckTimer;
    private int breakCooldown;
    /**
     * The NaN start values are replaced in beginChase before tickBlockBreaking first runs, so the
     * stall check never compares against NaN.
     */
    private double lastChaseX = Double.NaN;
    private double lastChaseZ = Double.NaN;
    private UUID targetUuid;

    public SmilerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_274367_(1.3F);
        this.m_21557_(true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_CHASING, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, CHASE_SPEED, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 50.0D)
            .m_22268_(Attributes.f_22279_, 0.44D)
            .m_22268_(Attributes.f_22281_, 14.0D)
            .m_22268_(Attributes.f_22277_, 128.0D)
            .m_22268_(Attributes.f_22278_, 1.0D);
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

        if (this.isChasing()) {
            this.tickChase();
            return;
        }

        this.m_20256_(Vec3.f_82478_);
        // These idle checks sit after the chase branch. A chase is therefore ended only by
        // CHASE_TIME or by a missing target, never by this limit or by m_46461_.
        if (this.f_19797_ >= MAX_IDLE_LIFETIME || this.m_9236_().m_46461_()) {
            this.m_146870_();
            return;
        }

        // A player within 8 starts the chase with no look time needed.
        ServerPlayer nearbyPlayer = this.getNearbyPlayer(8.0D);
        if (nearbyPlayer != null) {
            this.targetUuid = nearbyPlayer.m_20148_();
            this.beginChase(nearbyPlayer);
            return;
        }

        ServerPlayer watcher = this.getWatchingPlayer();
        if (watcher == null) {
            this.lookTimer = 0;
            this.lookAtNearestPlayer();
            return;
        }

        this.targetUuid = watcher.m_20148_();
        this.lookAtPlayer(watcher);
        this.lookTimer++;
        // With REQUIRED_LOOK_TIME at 60, the chase starts on the 60th consecutive pass that has a
        // watcher.
        if (this.lookTimer >= REQUIRED_LOOK_TIME) {
            this.beginChase(watcher);
        }
    }

    private void beginChase(ServerPlayer target) {
        this.f_19804_.m_135381_(DATA_CHASING, true);
        this.m_21557_(false);
        this.chaseTimer = 0;
        this.stuckTimer = 0;
        this.breakCooldown = 0;
        this.lastChaseX = this.m_20185_();
        this.lastChaseZ = this.m_20189_();
        this.m_6710_(target);
        // Plays SMILER_CHASE once per chase start, with the arguments 3.0 and 1.0.
        this.m_5496_(ModSounds.SMILER_CHASE.get(), 3.0F, 1.0F);
    }

    private void tickChase() {
        // If neither the stored UUID nor the fallback within 128 gives a player, m_146870_ is
        // called and the chase ends.
        ServerPlayer target = this.getTargetPlayer();
        if (target == null) {
            this.m_146870_();
            return;
        }

        this.chaseTimer++;
        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 30, 0, false, false));

        this.lookAtPlayer(target);
        this.m_6710_(target);
        this.m_21573_().m_5624_(target, CHASE_SPEED);
        this.tickBlockBreaking(target);

        if (this.chaseTimer >= CHASE_TIME) {
            this.m_146870_();
        }
    }

    /**
     * While breakCooldown is positive the whole check is skipped, including the position update.
     * After a break, the next movement comparison therefore spans the cooldown passes as well.
     */
    private void tickBlockBreaking(ServerPlayer target) {
        if (this.breakCooldown > 0) {
            this.breakCooldown--;
            return;
        }

        // Counts ticks with almost no horizontal progress while the target is still out of reach
        double moved = (this.m_20185_() - this.lastChaseX) * (this.m_20185_() - this.lastChaseX)
            + (this.m_20189_() - this.lastChaseZ) * (this.m_20189_() - this.lastChaseZ);
        // 0.000144 is 0.012 squared, so a pass that moves less than 0.012 horizontally counts as
        // stalled. It only counts while the squared distance to the target is above 4, that is,
        // beyond 2.
        if (moved < 0.000144D && this.m_20280_(target) > 4.0D) {
            this.stuckTimer++;
        } else {
            this.stuckTimer = 0;
        }
        this.lastChaseX = this.m_20185_();
        this.lastChaseZ = this.m_20189_();

        // Blocks are broken only after 12 stalled passes, unless m_26571_ already holds.
        if (this.stuckTimer < 12 && !this.m_21573_().m_26571_()) {
            return;
        }

        // After any block breaks, the stall count restarts and a cooldown of 4 skips the next four
        // passes; m_26573_ is then called on the navigation.
        if (this.breakBlockingBlock(target)) {
            this.stuckTimer = 0;
            this.breakCooldown = 4;
            this.m_21573_().m_26573_();
        }
    }

    // Breaks up to 6 blocks in a 3-wide, 4-high corridor ahead, toward the target
    private boolean breakBlockingBlock(ServerPlayer target) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }

        // This is the horizontal direction to the target. Below a squared length of 0.001 (about
        // 0.03 apart), it falls back to m_20154_, which the next line flattens and normalizes.
        Vec3 direction = new Vec3(target.m_20185_() - this.m_20185_(), 0.0D, target.m_20189_() - this.m_20189_());
        if (direction.m_82556_() < 0.001D) {
            direction = this.m_20154_();
        }
        direction = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_).m_82541_();
        // side is the direction turned 90 degrees in the horizontal plane. It places the three
        // columns at -0.65, 0 and 0.65.
        Vec3 side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_);

        int broken = 0;
        // forward takes the values 0.7, 1.2, 1.7 and 2.2. That gives up to 4 x 3 x 4 = 48 checks,
        // nearest row first and bottom-up within each column, stopping at the sixth break.
        for (double forward = 0.7D; forward <= 2.2D; forward += 0.5D) {
            Vec3 center = this.m_20182_().m_82549_(direction.m_82490_(forward));
            for (int lateral = -1; lateral <= 1; lateral++) {
                Vec3 column = center.m_82549_(side.m_82490_(lateral * 0.65D));
                int x = (int) Math.floor(column.f_82479_);
                int z = (int) Math.floor(column.f_82481_);
                for (int y = 0; y <= 3; y++) {
                    // y starts at the block from m_20183_ and goes up to 3 above it.
                    BlockPos pos = new BlockPos(x, this.m_20183_().m_123342_() + y, z);
                    if (this.canBreakBlock(serverLevel, pos)) {
                        serverLevel.m_46953_(pos, true, this);
                        broken++;
                        if (broken >= 6) {
                            return true;
                        }
                    }
                }
            }
        }
        return broken > 0;
    }

    /**
     * A block qualifies only if both m_60795_ and m_278721_ are false and m_155943_ lies between 0
     * and 8 inclusive; a negative value is rejected.
     */
    private boolean canBreakBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        float destroyTime = state.m_60734_().m_155943_();
        return !state.m_60795_()
            && !state.m_278721_()
            && destroyTime >= 0.0F
            && destroyTime <= 8.0F;
    }

    /**
     * Among players that pass the m_6084_, m_7500_ and m_5833_ filter, returns the one at the
     * smallest squared distance for which playerLooks holds, or null.
     */
    private ServerPlayer getWatchingPlayer() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        ServerPlayer nearestWatcher = null;
        double nearestDistance = Double.MAX_VALUE;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (!player.m_6084_() || player.m_7500_() || player.m_5833_()) {
                continue;
            }
            double distance = this.m_20280_(player);
            if (distance < nearestDistance && playerLooks(player, this)) {
                nearestDistance = distance;
                nearestWatcher = player;
            }
        }
        return nearestWatcher;
    }

    /**
     * The best distance starts at range squared, so only players within range qualify. Because the
     * test is <=, the later player in iteration order wins a tie.
     */
    private ServerPlayer getNearbyPlayer(double range) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        ServerPlayer nearest = null;
        double nearestDistance = range * range;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (!player.m_6084_() || player.m_7500_() || player.m_5833_()) {
                continue;
            }
            double distance = this.m_20280_(player);
            if (distance <= nearestDistance) {
                nearestDistance = distance;
                nearest = player;
            }
        }
        return nearest;
    }

    /**
     * The stored target is reused only while it passes the same filter as getWatchingPlayer.
     * Otherwise the nearest player within 128 is returned without that filter, and targetUuid is
     * left unchanged.
     */
    private ServerPlayer getTargetPlayer() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        if (this.targetUuid != null) {
            Player player = serverLevel.m_46003_(this.targetUuid);
            if (player instanceof ServerPlayer serverPlayer && serverPlayer.m_6084_() && !serverPlayer.m_7500_() && !serverPlayer.m_5833_()) {
                return serverPlayer;
            }
        }

        Player nearest = serverLevel.m_45930_(this, 128.0D);
        return nearest instanceof ServerPlayer serverPlayer ? serverPlayer : null;
    }

    /**
     * Used only while waiting with no watcher, with a radius of 96.
     */
    private void lookAtNearestPlayer() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        Player nearest = serverLevel.m_45930_(this, 96.0D);
        if (nearest instanceof ServerPlayer serverPlayer) {
            this.lookAtPlayer(serverPlayer);
        }
    }

    private void lookAtPlayer(ServerPlayer target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // This is the same yaw formula as OrimmyEntity. A target along +z gives 0.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        this.m_21563_().m_24960_(target, 40.0F, 40.0F);
    }

    /**
     * The aim point sits 0.55 of the entity's height above its position. Beyond a squared distance
     * of 2500 the result is false. If the aim point is within 0.1 of m_146892_, the result is
     * true. Otherwise the dot product of the normalized m_20252_ vector and the unit direction
     * must exceed 0.84, a cone of about 33 degrees half-angle, and m_142582_ must hold.
     */
    public static boolean playerLooks(Player player, LivingEntity entity) {
        if (player.m_20280_(entity) > 50.0D * 50.0D) {
            return false;
        }

        Vec3 look = player.m_20252_(1.0F).m_82541_();
        Vec3 toEntity = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D).m_82546_(player.m_146892_());
        if (toEntity.m_82556_() < 0.01D) {
            return true;
        }
        return look.m_82526_(toEntity.m_82541_()) > 0.84D && player.m_142582_(entity);
    }

    /**
     * All three overrides below return false unconditionally.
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
}
