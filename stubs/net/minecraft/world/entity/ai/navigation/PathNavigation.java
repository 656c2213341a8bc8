// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): straight-line navigation toward a position or a (followed) entity; hands each step to the mob's MoveControl.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    private Vec3 targetPos;
    private Entity targetEntity;
    private double speedModifier = 1.0D;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.targetEntity = null;
        this.targetPos = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        this.targetEntity = entity;
        this.targetPos = null;
        this.speedModifier = speedModifier;
        return true;
    }

    public void m_26573_() {
        targetPos = null;
        targetEntity = null;
    }

    public boolean m_26571_() {
        return targetPos == null && targetEntity == null;
    }

    public Vec3 targetPosition() {
        return targetEntity != null ? targetEntity.m_20182_() : targetPos;
    }

    // Done (and horizontal motion stopped) within 0.5 blocks of a position or 1.0 of a followed entity.
    public void tick() {
        if (targetEntity != null && !targetEntity.m_6084_()) {
            m_26573_();
        }
        Vec3 t = targetPosition();
        if (t == null) {
            return;
        }
        double dx = t.f_82479_ - mob.m_20185_(), dz = t.f_82481_ - mob.m_20189_();
        double reach = targetEntity != null ? 1.0D : 0.5D;
        if (dx * dx + dz * dz < reach * reach) {
            m_26573_();
            mob.m_20334_(0.0D, mob.m_20184_().f_82480_, 0.0D);
            return;
        }
        mob.m_21566_().setWantedPosition(t.f_82479_, t.f_82480_, t.f_82481_, speedModifier);
    }
}
