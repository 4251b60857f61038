// Stand-in for the game's RenderGlobal (headless: draws nothing, counts the outline boxes asked for).
package net.minecraft.client.renderer;

import java.util.*;

import net.minecraft.util.math.AxisAlignedBB;

public class RenderGlobal {
    public record Outline(AxisAlignedBB box, float red, float green, float blue, float alpha) {}

    public static final List<Outline> OUTLINES = new ArrayList<>();

    public static void func_189697_a(AxisAlignedBB box, float red, float green, float blue, float alpha) {
        OUTLINES.add(new Outline(box, red, green, blue, alpha));
    }
}
