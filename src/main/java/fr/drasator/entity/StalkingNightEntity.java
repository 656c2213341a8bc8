/*
 * Keeps a motionless apparition beside a single player. setupForPlayer or setupManualForPlayer
 * stores the player's UUID and writes the variant and mirror flag into synced data, which the
 * renderer reads to choose a texture and shape. On the server, each update pins the entity in
 * place and binds it to the nearest eligible player if it has no target. It then turns to face
 * that player. It removes itself when the target is lost or more than 64 blocks away, when a
 * non-manual spawn's target fails the m_5803_ check after 20 ticks, or when the variant's lifetime
 * has run out.
 */
package fr.drasator.entity;

import fr.drasator.DrasatorMod;
import fr.drasator.events.StalkingNightSleepHandler;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class StalkingNightEntity extends Monster {
    public static final int VARIANT_WINDOW = 0;
    public static final int VARIANT_HIDE = 1;
    public static final int VARIANT_BED = 2;

    /**
     * Synced so the client renderer sees the variant. It defaults to VARIANT_BED until a setup
     * method overwrites it.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData.m_135353_(StalkingNightEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_MIRRORED = SynchedEntityData.m_135353_(StalkingNightEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Null until a setup method runs. While it is null, the update adopts the nearest player
     * within 64 blocks.
     */
    private UUID targetUuid;
    private int lifeTimer;
    /**
     * When true, the 20-tick m_5803_ check on the target is skipped, so only distance, target loss
     * and lifetime can end the entity.
     */
    private boolean manualSpawn;
    private static final int WINDOW_LIFE_TIME = 300;
    private static final int DEFAULT_LIFE_TIME = 600;

    public StalkingNightEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_20331_(true);
        this.f_19794_ = true; // Pas de collision, pour éviter qu'un bloc pousse la créature.
        this.m_20242_(true); // Pas de gravité, donc la créature reste exactement à sa position de spawn.
        if (!level.f_46443_) DrasatorMod.LOGGER.info("[StalkingNight] spawned at {}", m_20183_());
    }

    @Override
    protected void m_8097_() { super.m_8097_(); this.f_19804_.m_135372_(DATA_VARIANT, VARIANT_BED); this.f_19804_.m_135372_(DATA_MIRRORED, false); }
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 30.0D)
            .m_22268_(Attributes.f_22279_, 0.0D)
            .m_22268_(Attributes.f_22277_, 64.0D)
            .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Resets lifeTimer, so calling this again on a live entity restarts its lifetime.
     */
    public void setupForPlayer(Player player, int variant, boolean mirrored) {
        this.targetUuid = player.m_20148_();
        this.f_19804_.m_135381_(DATA_VARIANT, variant);
        this.f_19804_.m_135381_(DATA_MIRRORED, mirrored);
        this.lifeTimer = 0;
    }

    public void setupManualForPlayer(Player player, int variant, boolean mirrored) { setupForPlayer(player, variant, mirrored); this.manualSpawn = true; }
    public int getVariant() { return this.f_19804_.m_135370_(DATA_VARIANT); }
    public boolean isMirrored() { return this.f_19804_.m_135370_(DATA_MIRRORED); }
    public boolean targets(Player player) { return this.targetUuid != null && this.targetUuid.equals(player.m_20148_()); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        // Garde-fous Minecraft : la créature reste simplement figée dans son spawn.
        // Position fixe : pas de pathfinding, pas de gravité, pas de poussée par un bloc.
        this.m_20331_(true);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_21573_().m_26573_();
        this.m_20334_(0.0D, 0.0D, 0.0D);
        this.f_19789_ = 0.0F;

        ServerPlayer target = getTargetPlayer();
        // Only when no valid target exists. The nearest player qualifies only if it is a
        // ServerPlayer that fails both m_7500_ and m_5833_.
        if (target == null && this.m_9236_() instanceof ServerLevel sl) {
            Player nearest = sl.m_45930_(this, 64.0D);
            if (nearest instanceof ServerPlayer sp && !sp.m_7500_() && !sp.m_5833_()) {
                // When StalkingNightSleepHandler.placeManualSpawn returns false, this line binds
                // the player itself, using the bed variant unmirrored. Either way the spawn is
                // treated as manual.
                if (!StalkingNightSleepHandler.placeManualSpawn(sl, sp, this)) setupManualForPlayer(sp, VARIANT_BED, false);
                target = sp;
            }
        }
        // 4096 is 64 squared, matching the 64-block search radius, so this compares squared
        // distance.
        if (target == null || !target.m_6084_() || this.m_20280_(target) > 4096.0D) { this.m_146870_(); return; }

        this.lifeTimer++;
        // The counter is incremented first. For example, on the 21st update lifeTimer is 21 and
        // the m_5803_ check starts to apply.
        if (!this.manualSpawn && this.lifeTimer > 20 && !target.m_5803_()) { this.m_146870_(); return; }
        // Any variant other than VARIANT_WINDOW, including unknown values, gets 600. The check
        // uses greater-than, so a window spawn is removed on the update where lifeTimer reaches
        // 301.
        int maximumLife = getVariant() == VARIANT_WINDOW ? WINDOW_LIFE_TIME : DEFAULT_LIFE_TIME;
        if (this.lifeTimer > maximumLife) { this.m_146870_(); return; }
        lookAt(target);
    }

    private ServerPlayer getTargetPlayer() { if (!(this.m_9236_() instanceof ServerLevel sl) || this.targetUuid == null) return null; Player p = sl.m_46003_(targetUuid); return p instanceof ServerPlayer sp ? sp : null; }
    private void lookAt(Player player) {
        // Only the horizontal offset counts, so the entity never tilts up or down.
        double dx = player.m_20185_() - this.m_20185_(); double dz = player.m_20189_() - this.m_20189_();
        // Subtracting 90 degrees maps the atan2 angle onto the yaw convention. For example, a
        // player straight along +Z gives atan2(1, 0) = 90 degrees, so yaw is 0. Setting the
        // current and previous rotation fields to the same value keeps client interpolation from
        // sweeping between angles.
        float yaw = (float)Math.toDegrees(Math.atan2(dz, dx)) - 90.0F; this.m_146922_(yaw); this.m_5616_(yaw); this.f_20883_ = yaw; this.f_20884_ = yaw; this.f_20885_ = yaw; this.f_20886_ = yaw; this.f_19859_ = yaw;
    }

    /**
     * Rejects every damage source regardless of amount.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_6573_(Player player) { return false; }
    @Override public boolean m_6935_(Player player) { return false; }
}
