// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): local difficulty at a place and time (vanilla formula).
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effective;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effective = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    private static float calculate(Difficulty d, long levelTime, long inhabited, float moon) {
        if (d == Difficulty.PEACEFUL) return 0.0F;
        float f = 0.75F;
        float timeFactor = clamp((levelTime - 72000.0F) / 1440000.0F) * 0.25F;
        f += timeFactor;
        float local = clamp(inhabited / 3600000.0F) * (d == Difficulty.HARD ? 1.0F : 0.75F);
        local += Math.min(Math.max(moon * 0.25F, 0.0F), timeFactor);
        if (d == Difficulty.EASY) local *= 0.5F;
        return d.m_19028_() * (f + local);
    }

    private static float clamp(float v) {
        return Math.max(0.0F, Math.min(1.0F, v));
    }

    public Difficulty m_19048_() {
        return base;
    }

    public float m_19056_() {
        return effective;
    }

    public boolean m_19049_(float than) {
        return effective > than;
    }

    // Scaled 0..1 between effective difficulty 2 and 4.
    public float m_19057_() {
        return effective < 2.0F ? 0.0F : effective > 4.0F ? 1.0F : (effective - 2.0F) / 2.0F;
    }
}
