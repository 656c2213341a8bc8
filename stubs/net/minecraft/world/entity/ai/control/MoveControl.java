// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): walks a mob toward the wanted position set by its navigation: faces it and sets the horizontal motion.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speedModifier;
        this.hasWanted = true;
    }

    // Speed per tick = MOVEMENT_SPEED * modifier (never overshooting); jumps (0.42) when blocked or the target is higher than a step.
    public void tick() {
        if (!hasWanted) {
            return;
        }
        hasWanted = false;
        Vec3 d = mob.m_20184_();
        double dx = wantedX - mob.m_20185_(), dz = wantedZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0E-4D) {
            mob.m_20334_(0.0D, d.f_82480_, 0.0D);
            return;
        }
        float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        double step = Math.min(mob.m_21133_(Attributes.f_22279_) * speedModifier, dist);
        double vy = d.f_82480_;
        boolean higher = wantedY - mob.m_20186_() > mob.m_274421_() && dist < Math.max(1.0D, mob.m_20205_());
        if (mob.m_20096_() && (mob.f_19862_ || higher)) {
            vy = 0.42D;
        }
        mob.m_20334_(dx / dist * step, vy, dz / dist * step);
    }
}
