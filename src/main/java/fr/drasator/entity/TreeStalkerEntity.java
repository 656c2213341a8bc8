/*
 * Defines an undamageable creature that cannot move on its own and whose behaviour comes from
 * TreeStalkerGoal. It also exposes sound helpers and a mirror flag that callers set. startVanishTo
 * switches it into a synced vanishing state. From then on, each server update slides it along an
 * accelerating path to a given point over 34 updates and then removes it. Outside that state, each
 * update switches collision and gravity back on.
 */
package fr.drasator.entity;

import fr.drasator.DrasatorMod;
import fr.drasator.ai.TreeStalkerGoal;
import fr.drasator.init.ModSounds;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TreeStalkerEntity extends Monster {
    private static final EntityDataAccessor<Boolean> DATA_MIRRORED = SynchedEntityData.m_135353_(TreeStalkerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_VANISHING = SynchedEntityData.m_135353_(TreeStalkerEntity.class, EntityDataSerializers.f_135035_);
    private static final int VANISH_TIME = 34;

    private int vanishTimer;
    private double vanishStartX, vanishStartY, vanishStartZ;
    private double vanishTargetX, vanishTargetY, vanishTargetZ;

    public TreeStalkerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_20331_(true);
        // The flag set by m_6842_(true) here is cleared as soon as vanishing starts.
        this.m_6842_(true);
        if (!level.f_46443_) DrasatorMod.LOGGER.info("[TreeStalker] spawned at {}", m_20183_());
    }

    @Override
    protected void m_8097_() { super.m_8097_(); this.f_19804_.m_135372_(DATA_MIRRORED, false); this.f_19804_.m_135372_(DATA_VANISHING, false); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 30.0D)
            .m_22268_(Attributes.f_22279_, 0.0D)
            .m_22268_(Attributes.f_22277_, 64.0D)
            .m_22268_(Attributes.f_22278_, 1.0D);
    }


    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new TreeStalkerGoal(this));
    }


    public boolean isMirrored() { return this.f_19804_.m_135370_(DATA_MIRRORED); }
    public void setMirrored(boolean mirrored) { this.f_19804_.m_135381_(DATA_MIRRORED, mirrored); }
    public boolean isVanishing() { return this.f_19804_.m_135370_(DATA_VANISHING); }

    // La créature glisse vers la position donnée, puis disparaît une fois arrivée.
    public void startVanishTo(double targetX, double targetY, double targetZ) {
        // Returns early so repeated calls cannot reset the start point or timer partway through a
        // slide.
        if (isVanishing()) return;
        this.m_6842_(false);
        // The path starts at wherever the entity is when the call is made.
        this.vanishStartX = m_20185_(); this.vanishStartY = m_20186_(); this.vanishStartZ = m_20189_();
        this.vanishTargetX = targetX; this.vanishTargetY = targetY; this.vanishTargetZ = targetZ;
        this.vanishTimer = 0;
        // Setting the synced flag is what makes the update take the sliding branch. Without it,
        // the next update would switch collision and gravity back on.
        this.f_19804_.m_135381_(DATA_VANISHING, true);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.f_19789_ = 0.0F;
    }

    // Sons de la créature.
    public void playStare() { this.m_5496_(ModSounds.STARE.get(), 1.0F, 1.0F); }
    /**
     * Plays two sounds at volume 2.0 at once, while playWindowLostSight plays only the second of
     * them.
     */
    public void playSpotted() { this.m_5496_(ModSounds.SPOTTED.get(), 2.0F, 1.0F); this.m_5496_(ModSounds.SPOTTED_2.get(), 2.0F, 1.0F); }
    public void playWindowLostSight() { this.m_5496_(ModSounds.SPOTTED_2.get(), 2.0F, 1.0F); }
    public void playCrack() { this.m_5496_(ModSounds.CRACK.get(), 1.0F, 1.0F); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        // Toujours invulnérable et sans dégâts de chute ; hors disparition, collisions et gravité normales.
        this.m_20331_(true);
        this.f_19789_ = 0.0F;

        // Reapplied on every non-vanishing update, so collision and gravity are always on outside
        // the vanish.
        if (!isVanishing()) {
            this.f_19794_ = false;
            this.m_20242_(false);
            return;
        }

        this.vanishTimer++;
        this.f_19794_ = true;
        this.m_20242_(true);
        this.f_19789_ = 0.0F;
        // Squaring the clamped progress gives a path that starts slowly and speeds up. For
        // example, at update 17 of 34, progress is 0.5 and eased progress is 0.25, so the entity
        // is a quarter of the way there.
        double progress = Math.min(1.0D, this.vanishTimer / (double)VANISH_TIME);
        double easedProgress = progress * progress;
        double nextX = vanishStartX + (vanishTargetX - vanishStartX) * easedProgress;
        double nextY = vanishStartY + (vanishTargetY - vanishStartY) * easedProgress;
        double nextZ = vanishStartZ + (vanishTargetZ - vanishStartZ) * easedProgress;
        this.m_7678_(nextX, nextY, nextZ, this.m_146908_(), this.m_146909_());
        // At update 34 the eased progress is exactly 1, so the entity is placed on the target
        // before it is removed in the same update.
        if (this.vanishTimer >= VANISH_TIME) this.m_146870_();
    }

    /**
     * Rejects every damage source regardless of amount.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_6063_() { return false; }
    @Override public boolean m_6573_(Player player) { return false; }
}
