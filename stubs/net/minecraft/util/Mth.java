// Stand-in for Minecraft's Mth (Minecraft can't be had here): the members the mod calls, under
// their runtime names.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** clamp */
    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** clamp */
    public static float m_14036_(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    /** sin (the game reads a table; the plain sine serves here) */
    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    /** lerp: start + t * (end - start) */
    public static double m_14139_(double t, double start, double end) {
        return start + t * (end - start);
    }

    /** ceil */
    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }
}
