/*
 * Shared look for the editor GUI: an ARGB colour palette, a translation helper, and a flat button
 * that runs a callback.
 */
package net.createmod.ponder.client.editor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;

final class EditorWidgets {
    static final int BACKGROUND = 0xFF111821;
    static final int PANEL = 0xFF1A2431;
    static final int LINE = 0xFF304255;
    static final int TEXT = 0xFFE4EDF5;
    static final int MUTED = 0xFF9BAEC2;
    static final int ACCENT = 0xFF72E3BD;

    /**
     * Prefixes every key, so tr("save") looks up "ponder.editor.save", with args passed on as
     * format arguments.
     */
    static String tr(String key, Object... args) {
        return net.minecraft.client.resources.I18n.func_135052_a("ponder.editor." + key, args);
    }

    /**
     * A button of fixed height 20 that calls its Runnable through activate().
     */
    static final class Button extends net.minecraft.client.gui.GuiButton {
        private final Runnable callback;

        Button(int id, int x, int y, int width, String text, Runnable callback) {
            super(id, x, y, width, 20, text);
            this.callback = callback;
        }

        void activate() {
            // The callback runs only when field_146124_l is set. The same flag picks the dimmed
            // colours in the draw method below.
            if (field_146124_l) callback.run();
        }

        @Override
        public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
            if (!field_146125_m) return;
            // Hover is recomputed every frame over a half-open rectangle, so the pixel at x +
            // width is outside.
            field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
                    && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
            GlStateManager.func_179140_f();
            GlStateManager.func_179097_i();
            func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f,
                    field_146129_i + field_146121_g, field_146124_l && field_146123_n ? 0xFF355648 : PANEL);
            func_73734_a(field_146128_h, field_146129_i + field_146121_g - 1, field_146128_h + field_146120_f,
                    field_146129_i + field_146121_g, field_146124_l ? LINE : 0xFF27313D);
            // The label is trimmed to the width minus 6 (at least 1), centred, and drawn 6 pixels
            // below the top.
            func_73732_a(mc.field_71466_p, mc.field_71466_p.func_78269_a(field_146126_j,
                            Math.max(1, field_146120_f - 6)), field_146128_h + field_146120_f / 2,
                    field_146129_i + 6, field_146124_l ? field_146123_n ? ACCENT : TEXT : 0xFF5C6A79);
            // Puts the state set through func_179131_c back to all ones, so later drawing is not
            // tinted.
            GlStateManager.func_179131_c(1, 1, 1, 1);
        }
    }

    private EditorWidgets() {}
}
