// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): turns a mob's head (and pitch) toward a wanted point, limited per tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity entity, float maxYRotChange, float maxXRotChange) {
        double y = entity instanceof LivingEntity ? entity.m_20188_() : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0D;
        m_24950_(entity.m_20185_(), y, entity.m_20189_(), maxYRotChange, maxXRotChange);
    }

    public void m_24950_(double x, double y, double z, float maxYRotChange, float maxXRotChange) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = maxYRotChange;
        this.xMaxRotAngle = maxXRotChange;
        this.lookAtCooldown = 2;
    }

    /**
     * Unlike vanilla, the head is not then kept within the mob's maximum head turn from its body
     * while the mob is navigating.
     */
    public void tick() {
        mob.m_146926_(0.0F);
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20188_(), dz = wantedZ - mob.m_20189_();
            double h = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5D || h > 1.0E-5D) {
                float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
                float pitch = (float) -(Math.atan2(dy, h) * (180.0D / Math.PI));
                mob.f_20885_ = rotateTowards(mob.f_20885_, yaw, yMaxRotSpeed);
                mob.m_146926_(rotateTowards(mob.m_146909_(), pitch, xMaxRotAngle));
            }
        } else {
            mob.f_20885_ = rotateTowards(mob.f_20885_, mob.f_20883_, 10.0F);
        }
    }

    protected static float rotateTowards(float from, float to, float maxDelta) {
        return from + Mth.m_14036_(Mth.m_14118_(from, to), -maxDelta, maxDelta);
    }
}
