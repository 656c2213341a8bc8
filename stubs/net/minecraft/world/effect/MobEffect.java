// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a status effect kind (category + colour).
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    String name = "effect";

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "effect.minecraft." + name;
    }
}
