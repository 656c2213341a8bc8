// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): keeps a mob swimming upward while in water or lava.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        return mob.m_20069_() || mob.m_20077_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        Vec3 d = mob.m_20184_();
        mob.m_20334_(d.f_82479_, d.f_82480_ + 0.04D, d.f_82481_);
    }
}
