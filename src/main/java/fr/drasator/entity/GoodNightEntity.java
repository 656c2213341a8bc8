/*
 * Server-run scripted monster bound to one player by UUID. Each server tick moves a timer through
 * three stages, synced to clients in DATA_PHASE: 40 ticks held at startY once the mom sound
 * starts, 80 ticks rising to topY with smoothstep easing, then 420 ticks at topY. At the end it
 * stops the sound for that player, tells GoodNightSleepHandler to block sleep for the rest of the
 * night, calls m_6145_(false, true) on the player and calls m_146870_. It also calls m_146870_
 * when the handler is disabled or no player is found, and it faces its player on every tick.
 */
package fr.drasator.entity;

import fr.drasator.DrasatorMod;
import fr.drasator.events.GoodNightSleepHandler;
import fr.drasator.init.ModSounds;

import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class GoodNightEntity extends Monster {
    /**
     * Stage values: 0 while holding, 1 while rising, 2 at the top; written in setupForPlayer and
     * m_8119_ and read through getPhase.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.m_135353_(GoodNightEntity.class, EntityDataSerializers.f_135028_);

    private static final int MOM_DELAY = 40;
    private static final int RISE_TIME = 80;
    /**
     * The run ends on the tick the timer reaches MOM_DELAY + RISE_TIME + TOP_WAIT = 540.
     */
    private static final int TOP_WAIT = 420;

    private UUID targetUuid;
    private int timer;
    private double startY;
    private double topY;
    private boolean momPlayed;
    private boolean finished;

    public GoodNightEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_20331_(true);
        this.f_19794_ = true;
        this.m_20242_(true);
        if (!level.f_46443_) {
            DrasatorMod.LOGGER.info("[GoodNight] spawned at {}", this.m_20183_());
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, 0);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Resets the whole sequence, so a second call restarts it from timer 0 and stage 0, and
     * clearing momPlayed makes the sound play again.
     */
    public void setupForPlayer(Player player, double riseStartY, double riseTopY) {
        this.targetUuid = player.m_20148_();
        this.startY = riseStartY;
        this.topY = riseTopY;
        this.timer = 0;
        this.momPlayed = false;
        this.finished = false;
        this.f_19804_.m_135381_(DATA_PHASE, 0);
    }

    public int getPhase() {
        return this.f_19804_.m_135370_(DATA_PHASE);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The sequence runs only on the server side; clients just read the synced stage.
        if (this.m_9236_().f_46443_) return;
        // Disabling the handler ends any live instance on its next tick.
        if (!GoodNightSleepHandler.isEnabled()) {
            this.m_146870_();
            return;
        }
        this.m_20331_(true);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_21573_().m_26573_();
        this.m_20334_(0.0D, 0.0D, 0.0D);
        this.f_19789_ = 0.0F;

        ServerPlayer player = getTargetPlayer();
        // With no stored player, the nearest player within 64 who fails both the m_7500_ and
        // m_5833_ checks is adopted, rising from the current height to 2.1 above it; because
        // setupForPlayer runs, this also restarts the timer.
        if (player == null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Player nearest = serverLevel.m_45930_(this, 64.0D);
            if (nearest instanceof ServerPlayer nearestServer && !nearestServer.m_7500_() && !nearestServer.m_5833_()) {
                setupForPlayer(nearestServer, this.m_20186_(), this.m_20186_() + 2.1D);
                player = nearestServer;
            }
        }
        if (player == null) {
            this.m_146870_();
            return;
        }

        lookAt(player);

        if (!momPlayed) {
            this.m_5496_(ModSounds.MOM.get(), 1.4F, 1.0F);
            momPlayed = true;
        }

        // The first counted tick sets timer to 1, so the hold covers timer values 1 to 40.
        timer++;

        if (timer <= MOM_DELAY) {
            this.m_7678_(this.m_20185_(), startY, this.m_20189_(), this.m_146908_(), this.m_146909_());
            return;
        }

        int riseTimer = timer - MOM_DELAY;
        // At timer 80, riseTimer is 40, progress 0.5 and eased 0.5 × 0.5 × (3 − 1) = 0.5, so y is
        // halfway; at riseTimer 80, eased is 1 and y equals topY.
        if (riseTimer <= RISE_TIME) {
            this.f_19804_.m_135381_(DATA_PHASE, 1);
            double progress = Math.min(1.0D, riseTimer / (double) RISE_TIME);
            // smoothstep easing of the rise
            double eased = progress * progress * (3.0D - 2.0D * progress);
            double y = startY + (topY - startY) * eased;
            this.m_7678_(this.m_20185_(), y, this.m_20189_(), this.m_146908_(), this.m_146909_());
            return;
        }

        this.f_19804_.m_135381_(DATA_PHASE, 2);
        this.m_7678_(this.m_20185_(), topY, this.m_20189_(), this.m_146908_(), this.m_146909_());

        if (riseTimer >= RISE_TIME + TOP_WAIT) {
            // finished keeps the sound stop, the sleep block and the m_6145_ call to one run per
            // setup even if the entity ticks again.
            if (!finished) {
                stopMomSound(player);
                GoodNightSleepHandler.blockSleepForRestOfNight(player);
                player.m_6145_(false, true);
                finished = true;
            }
            this.m_146870_();
        }
    }

    private void stopMomSound(ServerPlayer player) {
        // The stop packet goes only to the target player's connection and names drasator:mom in
        // the HOSTILE source.
        player.f_8906_.m_9829_(new ClientboundStopSoundPacket(new ResourceLocation("drasator", "mom"), SoundSource.HOSTILE));
    }

    private ServerPlayer getTargetPlayer() {
        // The UUID is looked up in this level only, so a player elsewhere counts as missing and
        // sends m_8119_ to its fallback search.
        if (this.m_9236_() instanceof ServerLevel serverLevel && targetUuid != null) {
            Player player = serverLevel.m_46003_(targetUuid);
            return player instanceof ServerPlayer serverPlayer ? serverPlayer : null;
        }
        return null;
    }

    private void lookAt(Player player) {
        double dx = player.m_20185_() - this.m_20185_();
        double dz = player.m_20189_() - this.m_20189_();
        // Only the horizontal offset is used, so pitch is left as it is; a player straight along
        // +z (dx 0, dz 1) gives 90 − 90 = 0.
        float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        this.m_146922_(yaw);
        this.m_5616_(yaw);
        this.f_20883_ = yaw;
        this.f_20884_ = yaw;
        this.f_20885_ = yaw;
        this.f_20886_ = yaw;
        this.f_19859_ = yaw;
    }

    /**
     * This override and the two after it return false whatever they are given.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6573_(Player player) {
        return false;
    }

    public boolean m_6935_(Player player) {
        return false;
    }
}
