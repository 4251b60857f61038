// Stand-in for the game's MathHelper (headless; not the real code).
package net.minecraft.util.math;

public class MathHelper {
    public static int func_76128_c(double value) { return (int) Math.floor(value); }

    public static int floor(float value) { return (int) Math.floor(value); }

    public static int func_76125_a(int value, int min, int max) { return value < min ? min : Math.min(value, max); }

    public static float func_76131_a(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    /**
     * Exact Math.sin, like the cosine below; the game reads a lookup table, so results differ
     * slightly.
     */
    public static float func_76126_a(float value) { return (float) Math.sin(value); }

    public static float func_76134_b(float value) { return (float) Math.cos(value); }

    public static float func_76133_a(float value) { return (float) Math.sqrt(value); }

    public static float sqrt(double value) { return (float) Math.sqrt(value); }

}
