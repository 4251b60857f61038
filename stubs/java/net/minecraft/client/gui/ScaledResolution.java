// Stand-in for the game's ScaledResolution: display pixels divided by the GUI scale (headless).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final int scaledWidth, scaledHeight, scaleFactor;

    public ScaledResolution(Minecraft mc) {
        int wanted = mc.field_71474_y == null || mc.field_71474_y.guiScale == 0 ? 1000 : mc.field_71474_y.guiScale;
        int factor = 1;

        while (factor < wanted && mc.field_71443_c / (factor + 1) >= 320 && mc.field_71440_d / (factor + 1) >= 240) factor++;
        // No odd-factor reduction for a Unicode font happens here, unlike the game.
        this.scaleFactor = factor;
        this.scaledWidth = (mc.field_71443_c + factor - 1) / factor;
        this.scaledHeight = (mc.field_71440_d + factor - 1) / factor;
    }

    public int func_78326_a() {
        return scaledWidth;
    }

    public int func_78328_b() {
        return scaledHeight;
    }

}
