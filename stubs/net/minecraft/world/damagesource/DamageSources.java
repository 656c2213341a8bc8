// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): factory of the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource m_269425_() {
        return new DamageSource("magic");
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource("mob");
    }

    public DamageSource fall() {
        return new DamageSource("fall");
    }

    public DamageSource lava() {
        return new DamageSource("lava");
    }

    public DamageSource fellOutOfWorld() {
        return new DamageSource("outOfWorld", true);
    }
}
