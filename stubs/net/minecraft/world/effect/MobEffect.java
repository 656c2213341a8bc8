// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a status effect kind (known by its name).
package net.minecraft.world.effect;

public class MobEffect {
    String name = "effect";

    protected MobEffect() {
    }

    @Override
    public String toString() {
        return "effect.minecraft." + name;
    }
}
