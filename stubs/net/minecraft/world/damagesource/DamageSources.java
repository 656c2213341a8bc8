// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): factory of the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269425_() {
        return new DamageSource("magic", null);
    }

    public DamageSource m_269264_() {
        return new DamageSource("generic", null);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource("mob", mob);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player);
    }

    public DamageSource fall() {
        return new DamageSource("fall", null);
    }

    public DamageSource lava() {
        return new DamageSource("lava", null);
    }

    public DamageSource fellOutOfWorld() {
        return new DamageSource("outOfWorld", null, true);
    }
}
