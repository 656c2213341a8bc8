// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): whether an effect is good, bad or neutral.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
