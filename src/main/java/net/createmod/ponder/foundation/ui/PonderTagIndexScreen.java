/*
 * Builds a grid of every theme in the current catalog, sorted by title without regard to case, and
 * shows how many themes there are in the header. Each entry carries a tooltip made of the title,
 * the description wrapped into grey lines, and a dark line with the theme's item count. Clicking
 * an entry opens that theme's tag screen. A button at the bottom left goes back to the main index.
 */
package net.createmod.ponder.foundation.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.createmod.catnip.gui.ScreenOpener;
import net.createmod.ponder.foundation.PonderTag;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

public class PonderTagIndexScreen extends PonderCatalogScreen {
    @Override
    public void func_73866_w_() {
        // Both lists are emptied first so that a second call rebuilds the screen instead of
        // appending duplicate entries and buttons.
        this.field_146292_n.clear();
        this.entries.clear();

        PonderCatalog catalog = PonderCatalog.current();
        List<PonderTag> themes = new ArrayList<>(catalog.themes.values());
        themes.sort(Comparator.comparing(PonderTag::getTitle, String.CASE_INSENSITIVE_ORDER));

        for (PonderTag theme : themes) {
            List<String> tooltip = new ArrayList<>();
            tooltip.add(theme.getTitle());
            // The wrap width is capped at 300: a 500-wide screen gives 300, and a 200-wide screen
            // gives 168.
            for (String line : this.field_146289_q.func_78271_c(
                theme.getDescription(), Math.min(300, this.field_146294_l - 32))) {
                tooltip.add("§7" + line);
            }
            tooltip.add("§8"
                + I18n.func_135052_a("ponder.ui.catalog.items", catalog.filter(null, theme.getId(), false, "", id -> "")
                    .size()));

            ItemStack icon = theme.getItemIcon();
            // An empty icon would draw nothing, so a fixed item stands in for it.
            if (icon.func_190926_b()) {
                icon = new ItemStack(Items.field_151122_aG);
            }
            this.entries.add(new GridEntry(theme.getId(), icon, tooltip, theme.getTitle(),
                () -> ScreenOpener.open(new PonderTagScreen(theme))));
        }

        // The column width stays between 160 and 220: a width of 400 gives (400-50)/2 = 175, 600
        // gives 275 capped to 220, and 300 gives 125 raised to 160.
        layoutGrid(12, 48, this.field_146294_l - 12, this.field_146295_m - 44,
            Math.max(160, Math.min(220, (this.field_146294_l - 50) / 2)), 52, 32);

        this.func_189646_b(new PonderButton(1, 8, this.field_146295_m - 29, 22, 20, PonderButton.Icon.INDEX)
            .withTooltip("ponder.ui.index_title")
            .withCallback(() -> ScreenOpener.open(new PonderIndexScreen())));

        this.addCloseButton();
    }

    @Override
    protected void renderCatalogHeader(int mouseX, int mouseY, float partialTicks) {
        this.drawTitle(I18n.func_135052_a("ponder.ui.catalog.theme_index")
            + "  (" + this.entries.size() + ")");
    }
}
