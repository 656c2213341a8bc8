// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): math helpers.
package net.minecraft.util;

/**
 * Sine, cosine and atan2 call java.lang.Math directly, whereas Minecraft's Mth uses table-based
 * approximations, so results can differ in the last digits.
 */
public final class Mth {
    private Mth() {
    }

    public static float m_14031_(float rad) {
        return (float) Math.sin(rad);
    }

    public static float m_14089_(float rad) {
        return (float) Math.cos(rad);
    }

    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    public static int m_14165_(double v) {
        return (int) Math.ceil(v);
    }

    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static float m_14118_(float from, float to) {
        return m_14177_(to - from);
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static int m_216271_(RandomSource random, int min, int max) {
        return random.m_216332_(min, max);
    }
}
