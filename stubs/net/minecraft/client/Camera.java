// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): first-person camera at the viewer's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private float roll;

    /**
     * The detached and mirrored arguments are ignored in this stub, so the view always sits at the
     * eyes; Minecraft's Camera pulls back behind the entity when detached.
     */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        double x = entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partialTick;
        double y = entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partialTick;
        double z = entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partialTick;
        this.position = new Vec3(x, y + (entity.m_20188_() - entity.m_20186_()), z);
        setAngles(entity.f_19859_ + (entity.m_146908_() - entity.f_19859_) * partialTick,
                entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTick, 0.0F);
    }

    public void setAngles(float yaw, float pitch, float roll) {
        this.yRot = yaw;
        this.xRot = pitch;
        this.roll = roll;
    }

    public Vec3 m_90583_() {
        return position;
    }

    public float m_90590_() {
        return yRot;
    }

    public float m_90589_() {
        return xRot;
    }

    public float getRoll() {
        return roll;
    }

    public Quaternionf m_253121_() {
        return new Quaternionf().rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
    }
}
