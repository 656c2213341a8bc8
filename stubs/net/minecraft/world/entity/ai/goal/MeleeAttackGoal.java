// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): chases the mob's target and hits it when in reach (20-tick cooldown).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private static boolean targetable(LivingEntity t) {
        return t != null && t.m_6084_() && !(t instanceof Player p && (p.m_5833_() || p.m_7500_()));
    }

    @Override
    public boolean m_8036_() {
        // Vanilla checks at most once per 20 ticks and also needs a path to the target or the
        // target in reach.
        return targetable(mob.m_5448_());
    }

    @Override
    public boolean m_8045_() {
        return targetable(mob.m_5448_()) && (followingTargetEvenIfNotSeen || !mob.m_21573_().m_26571_());
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier);
        ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        LivingEntity t = mob.m_5448_();
        if (t instanceof Player p && (p.m_5833_() || p.m_7500_())) {
            mob.m_6710_(null);
        }
        mob.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity t = mob.m_5448_();
        if (t == null) {
            return;
        }
        mob.m_21563_().m_24960_(t, 30.0F, 30.0F);
        mob.m_21573_().m_5624_(t, speedModifier);
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        double w = mob.m_20205_() * 2.0F;
        if (mob.m_20280_(t) <= w * w + t.m_20205_() && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = 20;
            // Vanilla swings the mob's hand before the hit.
            mob.m_7327_(t);
        }
    }
}
