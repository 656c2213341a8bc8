// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the vanilla effects the host knows.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19610_ = register("blindness");
    public static final MobEffect f_19611_ = register("night_vision");
    public static final MobEffect f_216964_ = register("darkness");

    private static MobEffect register(String name) {
        MobEffect effect = new MobEffect();
        effect.name = name;
        return effect;
    }
}
