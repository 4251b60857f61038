/*
 * Builds game objects for drawing in the GUI. of wraps an item stack in an element that draws it
 * through the item renderer with a fade alpha. The drawing happens inside a GlStateGuard, so the
 * blending, colour and lighting flag it changes are put back before later GUI drawing.
 */
package net.createmod.catnip.gui.element;

import net.createmod.catnip.gui.ILightingSettings;
import net.createmod.catnip.render.GlStateGuard;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.item.ItemStack;

/**
 * Game objects drawn in the GUI.
 */
public final class GuiGameElement {
    private GuiGameElement() {
    }

    public static GuiItemElement of(ItemStack stack) {
        return new GuiItemElement(stack);
    }

    /** An item centred on the point given to render; fade is its alpha. */
    public static final class GuiItemElement implements FadableScreenElement {
        private final ItemStack stack;

        GuiItemElement(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public void render(int x, int y, float fade) {
            // Empty stacks and fully faded items draw nothing.
            if (stack.func_190926_b() || fade <= 0) return;
            Minecraft mc = Minecraft.func_71410_x();
            try (GlStateGuard ignored = GlStateGuard.capture()) {
                GlStateManager.func_179147_l();
                GlStateManager.func_179131_c(1, 1, 1, fade);
                ILightingSettings.DEFAULT_3D.applyLighting();
                // The item is drawn in a 16-pixel square, so shifting by 8 on each axis centres it
                // on (x, y).
                mc.func_175599_af().func_180450_b(stack, x - 8, y - 8);
                // Returns to flat GUI lighting before the guard puts back the rest of the saved
                // state.
                ILightingSettings.DEFAULT_FLAT.applyLighting();
            }
        }
    }
}
