// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float m_14031_(float rad) {
        return (float) Math.sin(rad);
    }

    public static float m_14089_(float rad) {
        return (float) Math.cos(rad);
    }

    public static float m_14116_(float v) {
        return (float) Math.sqrt(v);
    }

    public static int m_14143_(float v) {
        return (int) Math.floor(v);
    }

    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    public static long m_14134_(double v) {
        return (long) Math.floor(v);
    }

    public static int m_14167_(float v) {
        return (int) Math.ceil(v);
    }

    public static int m_14165_(double v) {
        return (int) Math.ceil(v);
    }

    public static int m_14040_(int v) {
        return Math.abs(v);
    }

    public static float m_14154_(float v) {
        return Math.abs(v);
    }

    public static int m_14045_(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }

    public static int m_14098_(int deg) {
        int d = deg % 360;
        if (d >= 180) d -= 360;
        if (d < -180) d += 360;
        return d;
    }

    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    public static float m_14118_(float from, float to) {
        return m_14177_(to - from);
    }

    public static float m_14145_(float from, float to) {
        return Math.abs(m_14118_(from, to));
    }

    public static float m_14121_(float value, float target, float maxStep) {
        return value + m_14036_(target - value, -maxStep, maxStep);
    }

    public static float m_14148_(float current, float target, float maxStep) {
        return m_14121_(current, current + m_14118_(current, target), maxStep);
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float m_144952_(float v) {
        return v * v;
    }

    public static double m_144952_(double v) {
        return v * v;
    }

    public static int m_216271_(RandomSource random, int min, int max) {
        return random.m_216332_(min, max);
    }

    public static float m_216283_(RandomSource random, float min, float max) {
        return min >= max ? min : random.m_188501_() * (max - min) + min;
    }

    public static double m_216263_(RandomSource random, double min, double max) {
        return min >= max ? min : random.m_188500_() * (max - min) + min;
    }
}
