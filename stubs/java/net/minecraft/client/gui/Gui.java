// Stand-in for the game's Gui base (headless: rectangles and textures draw nothing).
package net.minecraft.client.gui;

public class Gui {
    protected float zLevel;

    /**
     * Draws nothing; the game's Gui fills the rectangle with the colour.
     */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
    }

    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
    }

    protected void drawGradientRect(int left, int top, int right, int bottom, int startColor, int endColor) {
    }

    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, (float) (x - font.func_78256_a(text) / 2), (float) y, color);
    }
}
