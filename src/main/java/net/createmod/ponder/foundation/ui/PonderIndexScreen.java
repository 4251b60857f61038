/*
 * Shows a searchable catalog of ponder items beside a scrollable list of categories. The
 * categories group items either by namespace or by theme tag. Setup caches a search string per
 * item and a localized name per namespace, builds the tab and navigation buttons, then runs
 * rebuildCategories followed by rebuildContent. Both rebuilds go through matching, which combines
 * the mode, the chosen category and the search text into one catalog filter, so row counts and the
 * grid reflect the same query. Mode switches and search edits rebuild both; category clicks
 * rebuild only the grid; a client language change reruns the whole setup.
 */
package net.createmod.ponder.foundation.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.createmod.catnip.gui.ScreenOpener;
import net.createmod.ponder.foundation.PonderTag;
import net.minecraft.block.Block;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;

public class PonderIndexScreen extends PonderCatalogScreen {

    /**
     * Sentinel key of the last theme-mode row; matching turns it into the boolean filter argument
     * instead of parsing it as a resource location.
     */
    private static final String UNCATEGORIZED = "#uncategorized";

    private final PonderScrollPane categoriesPane = new PonderScrollPane();
    /**
     * Side rows in display order: the All row at index 0, then the sorted categories, then the
     * uncategorized row in theme mode; indices from categoryAt point into this list.
     */
    private final List<Category> categories = new ArrayList<>();
    /**
     * Per item id, the stack's display name, the localized mod name and the original mod name
     * joined by newlines; handed to catalog.filter as its lookup function.
     */
    private final Map<ResourceLocation, String> names = new LinkedHashMap<>();
    /**
     * Namespace to localized mod name, resolved once per setup through computeIfAbsent; in mod
     * mode its keys are the categories.
     */
    private final Map<String, String> modNames = new LinkedHashMap<>();

    private PonderCatalog catalog;
    private GuiTextField search;
    private boolean byTheme;
    /**
     * Key of the selected row; the empty string is the All row and also means no category filter
     * in matching.
     */
    private String selected = "";
    /**
     * Language code captured at setup, compared each tick to notice a language change.
     */
    private String language = "";

    @Override
    public void func_73866_w_() {
        // Keeps the typed query so that rebuilding the widgets, for example after a language
        // change, does not clear the search.
        String query = search == null ? "" : search.func_146179_b();
        field_146292_n.clear();
        // Lets held keys repeat in the search field; the close handler at the end of the class
        // turns this off again.
        Keyboard.enableRepeatEvents(true);
        language = field_146297_k.func_135016_M().func_135041_c().func_135034_a();
        catalog = PonderCatalog.current();
        // Names are rebuilt from scratch because the localized parts depend on the current
        // language.
        names.clear();
        modNames.clear();
        for (PonderCatalog.ItemEntry item : catalog.items) {
            String namespace = item.id.func_110624_b();
            modNames.computeIfAbsent(namespace, PonderModNames::localized);
            names.put(item.id, stackFor(item.id).func_82833_r() + "\n" + modNames.get(namespace) + "\n" + PonderModNames.original(namespace));
        }

        // Side width is a quarter of the screen width clamped to 112..160: width 854 gives 213,
        // lowered to 160, and width 400 gives 100, raised to 112.
        int sideWidth = Math.max(112, Math.min(160, field_146294_l / 4));
        // Laid out with the previous row count; rebuildCategories lays the pane out again once the
        // new rows are known.
        categoriesPane.layout(12, 68, 12 + sideWidth, field_146295_m - 44, categories.size(), 22);
        int contentLeft = categoriesPane.right + 14;
        search = new GuiTextField(10, field_146289_q, contentLeft, 40, field_146294_l - contentLeft - 12, 18);
        search.func_146203_f(128);
        search.func_146180_a(query);

        // The two tabs split the side width with a 4 px gap: side width 160 gives tabs 78 wide at
        // x 12 and x 94.
        int tabWidth = (sideWidth - 4) / 2;
        // Ids 3 and 4 are how changeMode finds these two tabs, so they must stay unique among the
        // buttons.
        func_189646_b(new PonderButton(3, 12, 40, tabWidth, 20, null)
                .withLabel(I18n.func_135052_a("ponder.ui.catalog.mods"))
                .active(!byTheme)
                .withCallback(() -> changeMode(false)));
        func_189646_b(new PonderButton(4, 16 + tabWidth, 40, tabWidth, 20, null)
                .withLabel(I18n.func_135052_a("ponder.ui.catalog.themes"))
                .active(byTheme)
                .withCallback(() -> changeMode(true)));
        func_189646_b(new PonderButton(1, 8, field_146295_m - 29, 22, 20, PonderButton.Icon.TAGS)
                .withTooltip("ponder.ui.catalog.theme_index")
                .withCallback(() -> ScreenOpener.open(new PonderTagIndexScreen())));
        addCloseButton();

        // Categories go first because rebuildCategories may reset selected to All, and
        // rebuildContent filters by selected.
        rebuildCategories();
        rebuildContent(false);
    }

    /**
     * Switches the grouping and clears the selection, since namespace keys and tag keys do not
     * match each other; the side list also scrolls back to the top.
     */
    private void changeMode(boolean themes) {
        byTheme = themes;
        selected = "";
        categoriesPane.setFirstRow(0);
        // buttons 3 and 4 are the mod / theme tabs
        for (GuiButton button : field_146292_n) {
            if (button.field_146127_k != 3 && button.field_146127_k != 4) {
                continue;
            }
            ((PonderButton) button).active(button.field_146127_k == 4 == byTheme);
        }
        rebuildCategories();
        rebuildContent(true);
    }

    /**
     * In mod mode a non-empty key becomes the namespace argument; in theme mode a non-empty key
     * other than UNCATEGORIZED is parsed as a tag id, while UNCATEGORIZED sets the boolean flag
     * instead. The empty key leaves all three unset, and the search text and name lookup are
     * always passed.
     */
    private List<PonderCatalog.ItemEntry> matching(String selection) {
        return catalog.filter(
                !byTheme && !selection.isEmpty() ? selection : null,
                byTheme && !selection.isEmpty() && !UNCATEGORIZED.equals(selection) ? new ResourceLocation(selection) : null,
                byTheme && UNCATEGORIZED.equals(selection),
                search.func_146179_b(), names::get);
    }

    /**
     * Counts are taken under the current search, so they shrink as the query narrows; each row
     * runs its own matching call, plus one for All.
     */
    private void rebuildCategories() {
        categories.clear();
        categories.add(new Category("", I18n.func_135052_a("ponder.ui.catalog.all"), matching("").size()));
        List<Category> sorted = new ArrayList<>();
        if (byTheme) {
            for (PonderTag tag : catalog.themes.values()) {
                sorted.add(new Category(tag.getId().toString(), tag.getTitle(), matching(tag.getId().toString()).size()));
            }
        } else {
            // The TreeSet only fixes the iteration order; the rows are sorted again by title
            // below.
            for (String namespace : new TreeSet<>(modNames.keySet())) {
                sorted.add(new Category(namespace, modNames.get(namespace), matching(namespace).size()));
            }
        }
        // Only the middle rows are sorted, case-insensitively by shown title, so All stays first
        // and the uncategorized row stays last.
        sorted.sort(Comparator.comparing(category -> category.title, String.CASE_INSENSITIVE_ORDER));
        categories.addAll(sorted);
        if (byTheme) {
            categories.add(new Category(UNCATEGORIZED, I18n.func_135052_a("ponder.ui.catalog.uncategorized"), matching(UNCATEGORIZED).size()));
        }
        // A selection that no longer exists falls back to All, so the heading and the grid stay
        // consistent.
        if (categories.stream().noneMatch(category -> category.key.equals(selected))) {
            selected = "";
        }
        // Relayout keeps the same bounds but takes the new row count, which moves the scroll
        // limit; layout also clamps firstRow into range.
        categoriesPane.layout(categoriesPane.left, categoriesPane.top, categoriesPane.right, categoriesPane.bottom, categories.size(), 22);
    }

    /**
     * resetScroll is false only from setup, where the grid scroll position is left as it was.
     */
    private void rebuildContent(boolean resetScroll) {
        entries.clear();
        addItems(matching(selected));
        if (resetScroll) {
            grid.setFirstRow(0);
        }
        layoutGrid(categoriesPane.right + 14, 82, field_146294_l - 12, field_146295_m - 44, 36, 28);
    }

    @Override
    protected void renderCatalogHeader(int mouseX, int mouseY, float partialTicks) {
        drawTitle(I18n.func_135052_a("ponder.ui.index_title"));
        search.func_146194_f();
        // Placeholder text appears only while the field is empty and unfocused, trimmed to the
        // field width minus 8.
        if (search.func_146179_b().isEmpty() && !search.func_146206_l()) {
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(I18n.func_135052_a("ponder.ui.catalog.search"), search.field_146218_h - 8),
                    search.field_146209_f + 4, search.field_146210_g + 5, 0xff7c8a95);
        }
        // Falls back to row 0, the All row that rebuildCategories always adds first.
        Category active = categories.stream().filter(category -> category.key.equals(selected)).findFirst().orElse(categories.get(0));
        String heading = active.title + "  (" + entries.size() + ")";
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(heading, grid.right - grid.left - 4), grid.left, 66, 0xffc9d6dc);

        Gui.func_73734_a(categoriesPane.left - 2, categoriesPane.top - 2, categoriesPane.right, categoriesPane.bottom, 0xff161b21);
        // Only the current page is drawn: with 20 rows, firstRow 3 and pageRows 10, end is 13 and
        // rows 3..12 are shown.
        int end = Math.min(categories.size(), categoriesPane.firstRow() + categoriesPane.pageRows());
        for (int i = categoriesPane.firstRow(); i < end; i++) {
            Category category = categories.get(i);
            int y = categoriesPane.top + (i - categoriesPane.firstRow()) * 22;
            boolean activeRow = selected.equals(category.key);
            if (activeRow || categoryAt(mouseX, mouseY) == i) {
                // The highlight stops 12 px short of the right edge, where the scrollbar sits.
                Gui.func_73734_a(categoriesPane.left, y, categoriesPane.right - 12, y + 20, activeRow ? 0xff31525a : 0xff29343e);
            }
            String count = Integer.toString(category.count);
            // The count is right-aligned 17 px from the pane edge, and the title is trimmed to end
            // 10 px before it; Math.max keeps the trim width from going negative in narrow panes.
            int countX = categoriesPane.right - 17 - field_146289_q.func_78256_a(count);
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(category.title, Math.max(0, countX - categoriesPane.left - 10)),
                    categoriesPane.left + 4, y + 6, activeRow ? 0xffc9efeb : 0xffb5c2cd);
            field_146289_q.func_78276_b(count, countX, y + 6, 0xff82939e);
        }
        categoriesPane.draw();
    }

    /**
     * Returns -1 outside the pane, on the 12 px scrollbar strip, in a partial row below the last
     * full page row, or past the end of the list. Example: top 68, y 115, firstRow 2 gives row
     * (115-68)/22 = 2 and index 4.
     */
    private int categoryAt(int x, int y) {
        // the rightmost 12 pixels belong to the scrollbar
        if (!categoriesPane.contains(x, y) || x >= categoriesPane.right - 12) {
            return -1;
        }
        int row = (y - categoriesPane.top) / 22;
        int index = categoriesPane.firstRow() + row;
        return row >= categoriesPane.pageRows() || index >= categories.size() ? -1 : index;
    }

    @Override
    protected void renderWindowForeground(int mouseX, int mouseY, float partialTicks) {
        // A hovered row shows its title and its item count in grey (§7) instead of the parent's
        // tooltip.
        int index = categoryAt(mouseX, mouseY);
        if (index >= 0) {
            Category category = categories.get(index);
            func_146283_a(Arrays.asList(category.title, "§7" + I18n.func_135052_a("ponder.ui.catalog.items", category.count)), mouseX, mouseY);
        } else {
            super.renderWindowForeground(mouseX, mouseY, partialTicks);
        }
    }

    /**
     * Each wheel event moves the side list one row, upward for positive values; outside the side
     * pane the parent scrolls.
     */
    @Override
    void scrollAt(int wheel, int x, int y) {
        if (categoriesPane.contains(x, y)) {
            categoriesPane.scroll(wheel > 0 ? -1 : 1);
        } else {
            super.scrollAt(wheel, x, y);
        }
    }

    @Override
    protected void func_73864_a(int x, int y, int button) throws IOException {
        // The search field sees every click before any other handling.
        search.func_146192_a(x, y, button);
        if (button == 0) {
            // click returns true only on the scrollbar strip of a scrollable pane, so scrollbar
            // clicks take priority over row selection.
            if (categoriesPane.click(x, y)) {
                return;
            }
            int index = categoryAt(x, y);
            if (index >= 0) {
                // Selecting a row refilters only the grid, because row counts do not depend on the
                // selection.
                selected = categories.get(index).key;
                rebuildContent(true);
                return;
            }
        }
        super.func_73864_a(x, y, button);
    }

    @Override
    protected void func_146273_a(int x, int y, int button, long elapsed) {
        // While the side scrollbar is being dragged, it takes all left-button drags.
        if (button == 0 && categoriesPane.drag(y)) {
            return;
        }
        super.func_146273_a(x, y, button, elapsed);
    }

    @Override
    protected void func_146286_b(int x, int y, int button) {
        // Any release ends a scrollbar drag, whichever button was let go, before the parent
        // handles it.
        categoriesPane.release();
        super.func_146286_b(x, y, button);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Ctrl+F focuses the search field
        if (keyCode == Keyboard.KEY_F && func_146271_m()) {
            search.func_146195_b(true);
        } else if (search.func_146206_l()) {
            // With the field focused, Escape and Return only drop focus and are not passed on to
            // the parent.
            if (keyCode == Keyboard.KEY_ESCAPE || keyCode == Keyboard.KEY_RETURN) {
                search.func_146195_b(false);
            } else {
                // Rebuilds only when the text really changed, so cursor keys do not reset the
                // scroll.
                String previous = search.func_146179_b();
                search.func_146201_a(typedChar, keyCode);
                if (!previous.equals(search.func_146179_b())) {
                    rebuildCategories();
                    rebuildContent(true);
                }
            }
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    public void func_73876_c() {
        // Rerunning setup reloads the localized names and labels; setup itself keeps the query.
        if (!language.equals(field_146297_k.func_135016_M().func_135041_c().func_135034_a())) {
            func_73866_w_();
        }
        search.func_146178_a();
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    /**
     * Checks the item registry first, then the block registry; an unknown id gives the empty
     * stack, whose display name then goes into the search string.
     */
    static ItemStack stackFor(ResourceLocation id) {
        if (Item.field_150901_e.func_148741_d(id)) {
            return new ItemStack(Item.field_150901_e.func_82594_a(id));
        }
        Block block = Block.field_149771_c.func_148741_d(id) ? Block.field_149771_c.func_82594_a(id) : null;
        return block == null ? ItemStack.field_190927_a : new ItemStack(block);
    }

    /**
     * One side row: the key passed to matching, the shown title, and the item count under the
     * search at rebuild time.
     */
    private static final class Category {
        final String key;
        final String title;
        final int count;

        Category(String key, String title, int count) {
            this.key = key;
            this.title = title;
            this.count = count;
        }
    }
}
