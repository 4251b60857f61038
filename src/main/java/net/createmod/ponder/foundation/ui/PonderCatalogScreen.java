/*
 * Lays out catalog entries as a scrollable grid of buttons and handles its input, leaving the
 * header to subclasses. Subclasses fill entries, through addItems or their own GridEntry values,
 * and then call layoutGrid, which sets the column count and row total on the scroll pane. Only
 * rows on the current page get buttons, held in visibleEntries; every wheel, key, click or drag
 * that moves the pane calls rebuildGrid to replace them. Button ids are 100 plus the entry index,
 * which is how hover tooltips find their entry.
 */
package net.createmod.ponder.foundation.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.createmod.catnip.gui.ScreenOpener;
import net.createmod.catnip.gui.element.GuiGameElement;
import net.createmod.ponder.foundation.PonderTooltipHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

abstract class PonderCatalogScreen extends AbstractPonderScreen {
    protected final PonderScrollPane grid = new PonderScrollPane();
    protected final List<GridEntry> entries = new ArrayList<>();
    final List<PonderButton> visibleEntries = new ArrayList<>();
    private int columns = 1;
    private int columnWidth = 36;
    private int rowHeight = 36;
    private int buttonSize = 28;

    protected void layoutGrid(int left, int top, int right, int bottom, int pitch, int buttonSize) {
        layoutGrid(left, top, right, bottom, pitch, pitch, buttonSize);
    }

    protected void layoutGrid(int left, int top, int right, int bottom, int columnWidth, int rowHeight, int buttonSize) {
        this.columnWidth = columnWidth;
        this.rowHeight = rowHeight;
        this.buttonSize = buttonSize;
        // Leaves 14 pixels of the width out and clamps to 1..12 columns. Example: 300 pixels at 36
        // per column gives 286/36 = 7; 20 entries then need (20+6)/7 = 3 rows. The row total is
        // read from entries now, so call again after entries change.
        columns = Math.max(1, Math.min(12, (right - left - 14) / columnWidth));
        grid.layout(left, top, right, bottom, (entries.size() + columns - 1) / columns, rowHeight);
        rebuildGrid();
    }

    protected void rebuildGrid() {
        visibleEntries.clear();
        // Centres the columns in the same reduced width: (286 - 7*36)/2 = 17 pixels of left margin
        // in the example above.
        int startX = grid.left + Math.max(0, (grid.right - grid.left - 14 - columns * columnWidth) / 2);
        int first = grid.firstRow() * columns;
        int end = Math.min(entries.size(), first + grid.pageRows() * columns);
        for (int i = first; i < end; i++) {
            GridEntry entry = entries.get(i);
            boolean card = entry.caption != null;
            // Cards (entries with a caption) are inset 4 pixels and fill their cell less 8; plain
            // entries are a buttonSize square centred in the cell.
            int x = startX + i % columns * columnWidth + (card ? 4 : (columnWidth - buttonSize) / 2);
            int y = grid.top + (i - first) / columns * rowHeight + (card ? 4 : (rowHeight - buttonSize) / 2);
            int height = card ? rowHeight - 8 : buttonSize;
            // Stops at the first entry whose bottom passes the pane; every later entry is in the
            // same row or below.
            if (y + height > grid.bottom) break;
            visibleEntries.add(new CatalogButton(100 + i, x, y, card ? columnWidth - 8 : buttonSize, height, entry));
        }
    }

    protected void addCloseButton() {
        func_189646_b(new PonderButton(2, field_146294_l - 30, field_146295_m - 29, 22, 20, PonderButton.Icon.CLOSE)
            .withTooltip("ponder.ui.close")
            .withCallback(() -> field_146297_k.func_147108_a(null)));
    }

    protected void addItems(List<PonderCatalog.ItemEntry> items) {
        for (PonderCatalog.ItemEntry item : items) {
            ItemStack stack = PonderIndexScreen.stackFor(item.id);
            // Three tooltip lines: the stack's func_82833_r text, the id in dark grey and the
            // scene count in grey. CatalogButton shows the last line on cards. Entries are only
            // appended, so layoutGrid must follow.
            entries.add(new GridEntry(item.id, stack, Arrays.asList(stack.func_82833_r(), "\u00a78" + item.id,
                    "\u00a77" + I18n.func_135052_a("ponder.ui.catalog.scenes", item.sceneCount)),
                    () -> PonderTooltipHandler.open(item.id)));
        }
    }

    @Override
    protected final void renderWindow(int mouseX, int mouseY, float partialTicks) {
        renderCatalogHeader(mouseX, mouseY, partialTicks);
        for (PonderButton button : visibleEntries) button.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
        grid.draw();
        // Tests entries, not visibleEntries, so the message shows only when there is nothing to
        // list at all.
        if (entries.isEmpty()) {
            String empty = I18n.func_135052_a("ponder.ui.catalog.empty");
            field_146289_q.func_78276_b(empty, grid.left + (grid.right - grid.left - field_146289_q.func_78256_a(empty)) / 2,
                grid.top + 16, 0xFFAEB8C2);
        }
        String help = I18n.func_135052_a("ponder.ui.catalog.scroll_help");
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(help, Math.max(0, field_146294_l - 84)), 40,
            field_146295_m - 22, 0xFF91A0AC);
    }

    protected abstract void renderCatalogHeader(int mouseX, int mouseY, float partialTicks);

    @Override
    protected void renderWindowForeground(int mouseX, int mouseY, float partialTicks) {
        for (PonderButton button : visibleEntries) {
            if (button.isHoveredButton()) {
                // Returns after the first hovered entry, so one tooltip draws and the other
                // buttons' tooltips are skipped.
                func_146283_a(entries.get(button.field_146127_k - 100).tooltip, mouseX, mouseY);
                return;
            }
        }
        // Other PonderButtons show their tooltip key translated; those without a key show nothing.
        for (GuiButton button : field_146292_n) {
            if (button instanceof PonderButton && ((PonderButton) button).isHoveredButton()) {
                String key = ((PonderButton) button).getTooltipKey();
                if (key != null) func_146279_a(I18n.func_135052_a(key), mouseX, mouseY);
            }
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // Converts the raw LWJGL position to screen units: x is scaled by width over
            // field_71443_c, and y is flipped because LWJGL counts from the bottom. Example:
            // field_71440_d 1080, height 270, raw y 0 gives 270 - 0 - 1 = 269, the bottom row.
            scrollAt(wheel, Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c,
                field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1);
        }
    }

    void scrollAt(int wheel, int x, int y) {
        if (grid.contains(x, y)) {
            // Any positive delta scrolls up one row and any negative one down one row, whatever
            // its size; outside the pane the wheel does nothing.
            grid.scroll(wheel > 0 ? -1 : 1);
            rebuildGrid();
        }
    }

    @Override
    protected void func_73864_a(int x, int y, int button) throws IOException {
        if (button == 0) {
            // The pane is asked first; if it takes the click, the grid is rebuilt and nothing else
            // sees it.
            if (grid.click(x, y)) {
                rebuildGrid();
                return;
            }
            // Entry buttons are tested here by hand; the first one hit gets func_146113_a and the
            // event ends without reaching super.
            for (PonderButton entry : visibleEntries) {
                if (entry.func_146116_c(field_146297_k, x, y)) {
                    entry.func_146113_a(field_146297_k.func_147118_V());
                    return;
                }
            }
        }
        super.func_73864_a(x, y, button);
    }

    @Override
    protected void func_146273_a(int x, int y, int button, long elapsed) {
        // Left drags go to the pane; only when it reports a change is the grid rebuilt and super
        // skipped.
        if (button == 0 && grid.drag(y)) {
            rebuildGrid();
            return;
        }
        super.func_146273_a(x, y, button, elapsed);
    }

    @Override
    protected void func_146286_b(int x, int y, int button) {
        // Called for every mouse button, not only the left one.
        grid.release();
        super.func_146286_b(x, y, button);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        switch (keyCode) {
            case Keyboard.KEY_HOME:
                grid.setFirstRow(0);
                break;
            case Keyboard.KEY_END:
                grid.setFirstRow(grid.maxFirstRow());
                break;
            case Keyboard.KEY_UP:
                grid.scroll(-1);
                break;
            case Keyboard.KEY_DOWN:
                grid.scroll(1);
                break;
            // KEY_PRIOR and KEY_NEXT are Page Up and Page Down, which move by a full page of rows.
            case Keyboard.KEY_PRIOR:
                grid.scroll(-grid.pageRows());
                break;
            case Keyboard.KEY_NEXT:
                grid.scroll(grid.pageRows());
                break;
            default:
                // Other keys go to super and return early, skipping the rebuild.
                super.func_73869_a(typedChar, keyCode);
                return;
        }
        rebuildGrid();
    }

    protected void drawTitle(String title) {
        // Trimmed to leave 16 pixels on each side, then centred at y 13, inside the 34-pixel top
        // band.
        String fitted = field_146289_q.func_78269_a(title, Math.max(0, field_146294_l - 32));
        field_146289_q.func_78276_b(fitted, (field_146294_l - field_146289_q.func_78256_a(fitted)) / 2, 13, 0xFFEEF2F5);
    }

    private static final class CatalogButton extends PonderButton {
        private final GridEntry entry;

        CatalogButton(int id, int x, int y, int width, int height, GridEntry entry) {
            // Cards hand showing ItemStack.field_190927_a instead of their own stack and draw
            // their item, caption and count themselves in func_191745_a.
            super(id, x, y, width, height, null);
            this.entry = entry;
            showing(entry.caption == null ? entry.stack : ItemStack.field_190927_a);
            withCallback(entry.open);
        }

        @Override
        public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
            super.func_191745_a(mc, mouseX, mouseY, partialTicks);
            if (entry.caption == null) return;
            // Item at x+20, centred vertically; both text lines start at x+40 and are trimmed to
            // width-48.
            GuiGameElement.of(entry.stack).render(field_146128_h + 20, field_146129_i + field_146121_g / 2, 1);
            String title = mc.field_71466_p.func_78269_a(entry.caption, field_146120_f - 48);
            mc.field_71466_p.func_78276_b(title, field_146128_h + 40, field_146129_i + 9, 0xFFD8E3E8);
            // The last tooltip line after TextFormatting.func_110646_a; for addItems entries this
            // is the scene count.
            String count = TextFormatting.func_110646_a(entry.tooltip.get(entry.tooltip.size() - 1));
            mc.field_71466_p.func_78276_b(mc.field_71466_p.func_78269_a(count, field_146120_f - 48), field_146128_h + 40,
                field_146129_i + 25, 0xFF91A0AC);
        }
    }

    static final class GridEntry {
        final ResourceLocation id;
        final ItemStack stack;
        final List<String> tooltip;
        final String caption;
        final Runnable open;

        GridEntry(ResourceLocation id, ItemStack stack, List<String> tooltip, Runnable open) {
            // No caption, so the entry is drawn as a plain icon button.
            this(id, stack, tooltip, null, open);
        }

        GridEntry(ResourceLocation id, ItemStack stack, List<String> tooltip, String caption, Runnable open) {
            this.id = id;
            this.stack = stack;
            this.tooltip = tooltip;
            this.caption = caption;
            this.open = open;
        }
    }
}
