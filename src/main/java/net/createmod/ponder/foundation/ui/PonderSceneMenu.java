/*
 * Drop-down list of scenes anchored below a button, opened either by hovering the anchor or by a
 * toggle that pins it open. layout sets position and size and closes the menu. updateHover, given
 * the mouse position, opens it on hover, closes an unpinned menu 220 ms after the mouse leaves,
 * and moves the highlight. firstVisible marks the top row of the visible window; open, scroll and
 * move keep it clamped to the list, and draw shows nothing while the menu is closed.
 */
package net.createmod.ponder.foundation.ui;

import java.util.List;

import net.createmod.catnip.render.GlStateGuard;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;

final class PonderSceneMenu {

    /**
     * Pixel heights of the title band, each scene row and the help footer; total height is HEADER
     * + visibleRows * ROW + FOOTER.
     */
    private static final int HEADER = 25;
    private static final int ROW = 28;
    private static final int FOOTER = 20;

    private final List<PonderScene> scenes;

    private GuiButton anchor;
    private int x;
    private int y;
    private int width;
    private int height;
    private int visibleRows;
    /**
     * Scene index shown in the top visible row.
     */
    private int firstVisible;
    /**
     * Scene under the mouse or keyboard highlight, separate from the selected scene passed to
     * draw.
     */
    private int highlighted;
    /**
     * Starts at MIN_VALUE so the first update counts as a mouse move.
     */
    private int lastMouseX = Integer.MIN_VALUE;
    private int lastMouseY = Integer.MIN_VALUE;
    private boolean open;
    /**
     * Pinned menus come from toggle or keyboard moves and do not auto-close when the mouse leaves.
     */
    private boolean pinned;
    /**
     * Set by close so that a menu the mouse is still over does not reopen at once; cleared when
     * the mouse leaves the anchor.
     */
    private boolean hoverSuppressed;
    /**
     * Time of the last update with the mouse over the anchor or menu; drives the 220 ms
     * auto-close.
     */
    private long lastInside;

    PonderSceneMenu(List<PonderScene> scenes) {
        this.scenes = scenes;
    }

    /**
     * Width is at most 300, right-aligned to the anchor and clamped to an 8 px screen margin. Rows
     * fill the space down to 42 px above the screen bottom, between 1 and the scene count: screen
     * height 480 and anchor bottom 40 give y 44 and (480-42-44-25-20)/28 = 12 rows.
     */
    void layout(int screenWidth, int screenHeight, GuiButton anchor) {
        boolean suppressHover = hoverSuppressed;
        this.anchor = anchor;
        width = Math.min(300, screenWidth - 16);
        x = Math.max(8, Math.min(screenWidth - width - 8, anchor.field_146128_h + anchor.field_146120_f - width));
        y = anchor.field_146129_i + anchor.field_146121_g + 4;
        visibleRows = Math.max(1, Math.min(scenes.size(), (screenHeight - 42 - y - HEADER - FOOTER) / ROW));
        height = HEADER + visibleRows * ROW + FOOTER;
        // close sets hoverSuppressed, so the earlier value is restored; otherwise a relayout would
        // change whether hovering can reopen the menu.
        close();
        hoverSuppressed = suppressHover;
    }

    boolean isOpen() {
        return open;
    }

    int highlighted() {
        return highlighted;
    }

    int pageSize() {
        return visibleRows;
    }

    boolean overAnchor(int mouseX, int mouseY) {
        return anchor != null && inside(mouseX, mouseY, anchor.field_146128_h, anchor.field_146129_i, anchor.field_146120_f, anchor.field_146121_g);
    }

    boolean contains(int mouseX, int mouseY) {
        return inside(mouseX, mouseY, x, y, width, height);
    }

    private static boolean inside(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    void updateHover(int mouseX, int mouseY, int selected) {
        long now = System.currentTimeMillis();
        boolean overAnchor = overAnchor(mouseX, mouseY);
        if (!overAnchor) {
            hoverSuppressed = false;
        }
        if (overAnchor && !open && !hoverSuppressed) {
            open(selected, false);
        }
        // The hit area reaches 4 px above the menu, covering the gap below the anchor so the menu
        // does not close while the mouse crosses it.
        boolean inside = overAnchor || inside(mouseX, mouseY, x, y - 4, width, height + 4);
        if (inside) {
            lastInside = now;
        } else if (open && !pinned && now - lastInside > 220L) {
            // a hover-opened menu closes shortly after the mouse leaves it
            close();
        }
        // The highlight follows the mouse only when it moved, so a still cursor does not undo
        // keyboard moves.
        if (open && (mouseX != lastMouseX || mouseY != lastMouseY)) {
            int row = rowAt(mouseX, mouseY);
            if (row >= 0) {
                highlighted = row;
            }
        }
        lastMouseX = mouseX;
        lastMouseY = mouseY;
    }

    /**
     * A pinned open menu closes; a closed or hover-opened one becomes pinned.
     */
    void toggle(int selected) {
        if (open && pinned) {
            close();
        } else {
            open(selected, true);
        }
    }

    private void open(int selected, boolean pin) {
        open = true;
        pinned = pin;
        highlighted = selected;
        // Centers the selected scene, clamped to the list ends: 30 scenes, 10 rows and selected 28
        // give min(23, 20) = 20.
        firstVisible = Math.max(0, Math.min(selected - visibleRows / 2, scenes.size() - visibleRows));
        lastInside = System.currentTimeMillis();
    }

    void close() {
        open = false;
        pinned = false;
        hoverSuppressed = true;
    }

    int rowAt(int mouseX, int mouseY) {
        // The hit area leaves 4 px at the left and 8 px at the right for the scrollbar strip.
        if (!inside(mouseX, mouseY, x + 4, y + HEADER, width - 12, visibleRows * ROW)) {
            return -1;
        }
        int index = firstVisible + (mouseY - y - HEADER) / ROW;
        return index < scenes.size() ? index : -1;
    }

    void scroll(int direction) {
        firstVisible = Math.max(0, Math.min(firstVisible + direction, scenes.size() - visibleRows));
        // Pulls the highlight back into the visible window after scrolling.
        highlighted = Math.max(firstVisible, Math.min(highlighted, firstVisible + visibleRows - 1));
    }

    void move(int amount) {
        // Keyboard moves pin the menu so it stays open without the mouse; the window shifts just
        // enough to keep the highlight visible.
        pinned = true;
        highlighted = Math.max(0, Math.min(scenes.size() - 1, highlighted + amount));
        if (highlighted < firstVisible) {
            firstVisible = highlighted;
        }
        if (highlighted >= firstVisible + visibleRows) {
            firstVisible = highlighted - visibleRows + 1;
        }
    }

    void draw(FontRenderer font, int selected) {
        if (!open) {
            return;
        }
        try (GlStateGuard ignored = GlStateGuard.capture()) {
            GlStateManager.func_179097_i();
            GlStateManager.func_179140_f();

            Gui.func_73734_a(x + 3, y + 3, x + width + 3, y + height + 3, 0x77000000);
            Gui.func_73734_a(x, y, x + width, y + height, 0xff171e25);
            Gui.func_73734_a(x, y, x + width, y + 1, 0xff9fd6d2);
            Gui.func_73734_a(x, y, x + 1, y + height, 0xff586b79);
            Gui.func_73734_a(x + width - 1, y, x + width, y + height, 0xff586b79);
            Gui.func_73734_a(x, y + height - 1, x + width, y + height, 0xff586b79);
            font.func_78276_b(I18n.func_135052_a("ponder.ui.scene_menu_title"), x + 9, y + 9, 0xffe3e8ed);
            String count = (selected + 1) + " / " + scenes.size();
            font.func_78276_b(count, x + width - 10 - font.func_78256_a(count), y + 9, 0xff9fd6d2);

            for (int row = 0; row < visibleRows; row++) {
                int index = firstVisible + row;
                int top = y + HEADER + row * ROW;
                boolean current = index == selected;
                if (index == highlighted || current) {
                    Gui.func_73734_a(x + 4, top, x + width - 9, top + ROW - 1, index == highlighted ? 0xff354752 : 0xff24393f);
                }
                if (current) {
                    Gui.func_73734_a(x + 4, top + 3, x + 6, top + ROW - 4, 0xff9fd6d2);
                }
                font.func_78276_b(Integer.toString(index + 1), x + 11, top + 5, current ? 0xff9fd6d2 : 0xff8d9eab);
                PonderScene scene = scenes.get(index);
                // Titles start after the width of the largest scene number, so they line up on
                // every row.
                int numberWidth = font.func_78256_a(Integer.toString(scenes.size()));
                int textX = x + 18 + numberWidth;
                int textWidth = x + width - 18 - textX;
                font.func_78276_b(ellipsize(font, scene.getTitle(), textWidth), textX, top + 4, current ? 0xffbce8df : 0xffeef2f5);
                font.func_78276_b(ellipsize(font, scene.getId().toString(), textWidth), textX, top + 16, 0xff8d9eab);
            }

            if (scenes.size() > visibleRows) {
                int track = visibleRows * ROW - 4;
                // The thumb is proportional to the visible share, at least 12 px: 10 of 40 rows
                // with a track of 276 gives 69.
                int thumb = Math.max(12, track * visibleRows / scenes.size());
                // The offset scales with firstVisible over its maximum; the enclosing check keeps
                // that divisor positive.
                int offset = (track - thumb) * firstVisible / (scenes.size() - visibleRows);
                Gui.func_73734_a(x + width - 6, y + HEADER + 2, x + width - 4, y + HEADER + 2 + track, 0xff303f4a);
                Gui.func_73734_a(x + width - 6, y + HEADER + 2 + offset, x + width - 4, y + HEADER + 2 + offset + thumb, 0xff9fb5c9);
            }

            font.func_78276_b(ellipsize(font, I18n.func_135052_a("ponder.ui.scene_menu_help"), width - 18), x + 9, y + height - 13, 0xff8d9eab);
        }
    }

    /**
     * Returns the text unchanged if it fits, otherwise cuts it so the text plus a trailing "..."
     * fits the width.
     */
    private static String ellipsize(FontRenderer font, String text, int width) {
        return font.func_78256_a(text) <= width ? text : font.func_78269_a(text, Math.max(0, width - font.func_78256_a("..."))) + "...";
    }
}
