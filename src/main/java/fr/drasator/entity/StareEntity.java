/*
 * Defines an undamageable monster with a three-stage cycle kept in two synced flags: idle (both
 * false), trembling, then chasing. While idle it holds still until any eligible player looks at
 * it. It then binds to that player, trembles for six ticks and chases with a melee goal. It
 * removes itself when no target can be found, after 1800 idle ticks, or once the chased player
 * stays in escape light for ten ticks in a row. playerLooks is public and static, so it can judge
 * any living entity.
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

public class StareEntity extends Monster {
    private static final EntityDataAccessor<Boolean> DATA_TREMBLING = SynchedEntityData.m_135353_(StareEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_CHASING = SynchedEntityData.m_135353_(StareEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Counts idle ticks only and is never reset. The idle stage is never re-entered after a player
     * looks at the entity.
     */
    private static final int UNSEEN_DESPAWN_TIME = 1800;
    private static final int TREMBLE_TIME = 6;
    private static final int LIGHT_ESCAPE_TIME = 10;
    private static final int RUN_SOUND_INTERVAL = 100;
    private static final double CHASE_SPEED = 1.15D;

    private int unseenTimer;
    private int trembleTimer;
    private int lightTimer;
    private int runSoundTimer;
    private UUID targetUuid;

    public StareEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_274367_(1.2F);
        // The flag set by m_21557_(true) here is cleared in tickTremble when the chase begins.
        this.m_21557_(true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TREMBLING, false);
        this.f_19804_.m_135372_(DATA_CHASING, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, CHASE_SPEED, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 35.0D)
                .m_22268_(Attributes.f_22279_, 0.38D)
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22277_, 96.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Rejects every NATURAL spawn reason. Any other reason is decided by the standard Monster
     * rule.
     */
    public static boolean checkStareSpawnRules(EntityType<StareEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        return reason != MobSpawnType.NATURAL && Monster.m_219013_(type, level, reason, pos, random);
    }

    public boolean isTrembling() {
        return this.f_19804_.m_135370_(DATA_TREMBLING);
    }

    public boolean isChasing() {
        return this.f_19804_.m_135370_(DATA_CHASING);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        // In the idle stage this may be just the nearest player, used for facing. tickIdle
        // replaces targetUuid with whoever is actually looking.
        ServerPlayer target = getTargetPlayer();
        if (target == null) {
            this.m_146870_();
            return;
        }

        lookAtPlayer(target);

        // Trembling is checked before chasing, and tickTremble clears it in the same step that
        // sets chasing, so at most one stage runs per update.
        if (!isTrembling() && !isChasing()) {
            tickIdle();
            return;
        }

        if (isTrembling()) {
            tickTremble(target);
            return;
        }

        tickChase(target);
    }

    private void tickIdle() {
        this.m_20334_(0.0D, 0.0D, 0.0D);
        this.unseenTimer++;
        if (this.unseenTimer >= UNSEEN_DESPAWN_TIME) {
            this.m_146870_();
            return;
        }

        // Scans every player in the level, not only the current target, and takes the first one
        // that passes playerLooks.
        ServerPlayer watcher = getWatchingPlayer();
        if (watcher == null) return;

        this.targetUuid = watcher.m_20148_();
        this.trembleTimer = 0;
        this.f_19804_.m_135381_(DATA_TREMBLING, true);
        this.m_5496_(ModSounds.STARE_SEEN.get(), 1.0F, 1.0F);
    }

    private void tickTremble(ServerPlayer target) {
        this.m_20334_(0.0D, 0.0D, 0.0D);
        this.trembleTimer++;
        // trembleTimer was reset to 0 when trembling began. It reaches 6 on the sixth trembling
        // update, and the chase begins on that same update.
        if (this.trembleTimer < TREMBLE_TIME) return;

        this.f_19804_.m_135381_(DATA_TREMBLING, false);
        this.f_19804_.m_135381_(DATA_CHASING, true);
        this.m_21557_(false);
        this.runSoundTimer = 0;
        this.lightTimer = 0;
        this.m_6710_(target);
        this.m_5496_(ModSounds.STARE_RUN.get(), 1.0F, 1.0F);
    }

    private void tickChase(ServerPlayer target) {
        this.m_6710_(target);
        this.m_21573_().m_5624_(target, CHASE_SPEED);

        // Post-increment means the sound plays when the counter reads 100, then resets to 0, so it
        // repeats every 101 updates.
        if (this.runSoundTimer++ >= RUN_SOUND_INTERVAL) {
            this.runSoundTimer = 0;
            this.m_5496_(ModSounds.STARE_RUN.get(), 1.0F, 1.0F);
        }

        // Any update outside escape light resets the count, so only ten consecutive lit updates
        // end the chase.
        if (isPlayerInEscapeLight(target)) {
            this.lightTimer++;
        } else {
            this.lightTimer = 0;
        }

        if (this.lightTimer >= LIGHT_ESCAPE_TIME) {
            this.m_5496_(ModSounds.STARE_BYE.get(), 1.0F, 1.0F);
            this.m_146870_();
        }
    }

    /**
     * Keeps the stored target while it is a ServerPlayer that passes m_6084_ and fails both
     * m_7500_ and m_5833_. Otherwise it rebinds to the nearest such player within 96 blocks, and
     * returns null when there is none, which makes the update remove the entity.
     */
    private ServerPlayer getTargetPlayer() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return null;
        if (this.targetUuid != null) {
            Player player = serverLevel.m_46003_(this.targetUuid);
            if (player instanceof ServerPlayer serverPlayer && serverPlayer.m_6084_() && !serverPlayer.m_7500_() && !serverPlayer.m_5833_()) {
                return serverPlayer;
            }
        }

        Player nearest = serverLevel.m_45930_(this, 96.0D);
        if (nearest instanceof ServerPlayer serverPlayer && serverPlayer.m_6084_() && !serverPlayer.m_7500_() && !serverPlayer.m_5833_()) {
            this.targetUuid = serverPlayer.m_20148_();
            return serverPlayer;
        }
        return null;
    }

    private ServerPlayer getWatchingPlayer() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return null;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_6084_() && !player.m_7500_() && !player.m_5833_() && playerLooks(player, this)) return player;
        }
        return null;
    }

    private boolean isPlayerInEscapeLight(ServerPlayer player) {
        BlockPos pos = player.m_20183_();
        // A block light level of 12 or more at the player's feet is enough. Otherwise the second
        // clause needs both m_46461_ and m_45527_ at that position, because && binds tighter than
        // ||.
        return this.m_9236_().m_46803_(pos) >= 12 || this.m_9236_().m_46461_() && this.m_9236_().m_45527_(pos);
    }

    private void lookAtPlayer(ServerPlayer target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // Same mapping as StalkingNightEntity: a target straight along +Z gives yaw 0.
        float yaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
    }

    public static boolean playerLooks(Player player, LivingEntity entity) {
        // 36 × 36 is the squared form of a 36-block range.
        if (player.m_20280_(entity) > 36.0D * 36.0D) return false;
        Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
        // Aims at a point 55% of the entity's height above its base, measured from the player's
        // eye position.
        Vec3 toEntity = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D).m_82546_(player.m_146892_());
        // A squared length under 0.01 means the eye is within 0.1 blocks of that point, where no
        // direction can be computed. This counts as looking.
        if (toEntity.m_82556_() < 0.01D) return true;
        // A dot product of unit vectors above 0.68 puts the entity within roughly 47 degrees of
        // the view direction. m_142582_ must also pass, so a blocked view does not count.
        return playerLook.m_82526_(toEntity.m_82541_()) > 0.68D && player.m_142582_(entity);
    }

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
