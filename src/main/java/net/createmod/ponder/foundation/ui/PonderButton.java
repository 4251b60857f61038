/*
 * A box button whose face is one of three things, checked in order: an Icon pattern, else a
 * non-empty item, else the label text clipped to the width. The builder-style setters return the
 * button so they chain at construction, and active together with the flag set by enabled picks the
 * box and content colours. A press reported by the superclass runs the callback. drawIcon is
 * static, so PonderUI can draw its play/pause picture without a button icon.
 */
package net.createmod.ponder.foundation.ui;

import net.createmod.catnip.gui.element.GuiGameElement;
import net.createmod.catnip.gui.widget.BoxWidget;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.item.ItemStack;

/**
 * A box button showing an icon, an item or a label. Its callback runs from mousePressed, so it
 * works on screens that never forward actionPerformed and for buttons clicked by hand.
 */
public class PonderButton extends BoxWidget {

    /** 8x8 pictures, rows top to bottom, '#' set. */
    public enum Icon {
        /**
         * Each icon is eight rows of eight characters with single spaces between rows, 71
         * characters in all; drawIcon reads row r, column c from index r * 9 + c.
         */
        CLOSE("#......# .#....#. ..#..#.. ...##... ...##... ..#..#.. .#....#. #......#"),
        TAGS("#####... #...##.. #.#..##. #.....## #.....## #....##. #...##.. #####..."),
        INDEX("##.##.## ##.##.## ........ ##.##.## ##.##.## ........ ##.##.## ##.##.##"),
        PLAY(".#...... .##..... .###.... .####... .####... .###.... .##..... .#......"),
        PAUSE(".##..##. .##..##. .##..##. .##..##. .##..##. .##..##. .##..##. .##..##."),
        REPLAY("..###.#. .#...##. #...###. #....... #......# #......# .#....#. ..####.."),
        STAR("...##... ...##... ######## .######. ..####.. .######. .##..##. ##....##"),
        PROJECT("...##### ..#...## .#...#.# #####..# #...#..# #...#.#. #...##.. #####..."),
        MATERIALS("##.##### ##...... ........ ##.##### ##...... ........ ##.##### ##......"),
        GUIDE(".######. .#....## .#.##.## .#....## .#.##.## .#....## .######. .######."),
        RIGHT(".##..... ..##.... ...##... ....##.. ....##.. ...##... ..##.... .##.....");

        private final String rows;

        Icon(String rows) {
            this.rows = rows;
        }
    }

    /**
     * Null means the face shows the item or the label instead.
     */
    private final Icon icon;
    private String tooltipKey;
    private Runnable callback;
    /**
     * Read only in render, where it picks the colours.
     */
    private boolean active;
    /**
     * Starts empty, so render falls through to the label when no item is shown.
     */
    private ItemStack item = ItemStack.field_190927_a;

    public PonderButton(int id, int x, int y, int width, int height, Icon icon) {
        super(id, x, y, width, height);
        this.icon = icon;
    }

    public PonderButton withTooltip(String translationKey) {
        tooltipKey = translationKey;
        return this;
    }

    public PonderButton withCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public PonderButton withLabel(String text) {
        field_146126_j = text;
        return this;
    }

    public PonderButton active(boolean active) {
        this.active = active;
        return this;
    }

    public PonderButton enabled(boolean enabled) {
        field_146124_l = enabled;
        return this;
    }

    public PonderButton showing(ItemStack stack) {
        item = stack;
        return this;
    }

    public boolean isHoveredButton() {
        return field_146123_n;
    }

    public String getTooltipKey() {
        return tooltipKey;
    }

    @Override
    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        if (!field_146125_m) return;
        // For the box, active wins over enabled: an active button gets the highlighted colours, an
        // enabled one the normal ones, and any other the dim ones.
        colors(active ? 0xFF24434B : field_146124_l ? 0xFF1E262E : 0xFF14181C,
                active ? 0xFF9FD6D2 : field_146124_l ? 0xFF4A5A66 : 0xFF2A3036);
        super.func_191745_a(mc, mouseX, mouseY, partialTicks);
        // Centre of the button; for example, x 8 with width 22 gives cx 19.
        int cx = field_146128_h + field_146120_f / 2, cy = field_146129_i + field_146121_g / 2;
        // For the content, disabled wins over active, the reverse of the box colours above.
        int color = !field_146124_l ? 0xFF5F6A72 : active ? 0xFFBCE8DF : 0xFFE3E8ED;
        if (icon != null) {
            // The icon is sized to the shorter side minus 6, so a 22x20 button gives 14.
            drawIcon(icon, cx, cy, Math.min(field_146120_f, field_146121_g) - 6, color);
        } else if (!item.func_190926_b()) {
            GuiGameElement.of(item).render(cx, cy, 1);
        } else if (field_146126_j != null && !field_146126_j.isEmpty()) {
            FontRenderer font = mc.field_71466_p;
            // The label is clipped to the width minus 6, centred horizontally, and drawn 4 pixels
            // above the centre line.
            String label = font.func_78269_a(field_146126_j, field_146120_f - 6);
            font.func_78276_b(label, cx - font.func_78256_a(label) / 2, cy - 4, color);
        }
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        boolean pressed = super.func_146116_c(mc, mouseX, mouseY);
        // The callback runs only when the superclass reports a press.
        if (pressed && callback != null) callback.run();
        return pressed;
    }

    /** Draws the icon centred on (centerX, centerY), about size pixels wide. */
    public static void drawIcon(Icon icon, int centerX, int centerY, int size, int argb) {
        // unit is the side of one cell, at least 1, and the grid starts 4 units left of and above
        // the centre, so its 8 units are centred. With size 14, unit is 1 (14 / 8 rounds down), so
        // the picture is 8 pixels wide.
        int unit = Math.max(1, size / 8), left = centerX - 4 * unit, top = centerY - 4 * unit;
        for (int i = 0; i < 64; i++) {
            // i / 8 is the row and i % 8 the column; the 9 skips the space after each row.
            if (icon.rows.charAt(i / 8 * 9 + i % 8) != '#') continue;
            int x = left + i % 8 * unit, y = top + i / 8 * unit;
            Gui.func_73734_a(x, y, x + unit, y + unit, argb);
        }
    }
}
