/*
 * Shows one tag's items in a grid, with the tag title, its item count and up to three centred
 * lines of its description above the grid. When the description has more lines than fit, the last
 * shown line ends in "..." and hovering the header shows the full text as a tooltip. func_73866_w_
 * fills description and shownLines, and both render methods read them, so it must run before any
 * rendering.
 */
package net.createmod.ponder.foundation.ui;

import java.util.List;

import net.createmod.catnip.gui.ScreenOpener;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderTag;
import net.minecraft.util.ResourceLocation;

public class PonderTagScreen extends PonderCatalogScreen {
    private final PonderTag tag;
    private List<String> description;
    private int shownLines;

    /**
     * Looks the id up among the registered tags and delegates to the tag constructor.
     */
    public PonderTagScreen(ResourceLocation id) {
        this(PonderIndex.getTagAccess()
            .getRegisteredTag(id));
    }

    public PonderTagScreen(PonderTag tag) {
        this.tag = tag;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        this.entries.clear();

        PonderCatalog catalog = PonderCatalog.current();
        this.addItems(catalog.filter(null, this.tag.getId(), false, "", id -> ""));

        this.description = this.field_146289_q
            .func_78271_c(this.tag.getDescription(), Math.min(440, this.field_146294_l - 40));
        // At most three lines are shown: a five-line description shows 3, and a one-line
        // description shows 1.
        this.shownLines = Math.min(3, this.description.size());
        // The grid starts 10 pixels lower for each shown line, so two lines put its top at 80.
        this.layoutGrid(12, 60 + this.shownLines * 10, this.field_146294_l - 12, this.field_146295_m - 44, 36, 28);

        this.func_189646_b(new PonderButton(1, 8, this.field_146295_m - 29, 22, 20, PonderButton.Icon.TAGS)
            .withTooltip("ponder.ui.catalog.theme_index")
            .withCallback(() -> ScreenOpener.open(new PonderTagIndexScreen())));

        this.addCloseButton();
    }

    @Override
    protected void renderCatalogHeader(int mouseX, int mouseY, float partialTicks) {
        this.drawTitle(this.tag.getTitle() + "  (" + this.entries.size() + ")");

        for (int line = 0; line < this.shownLines; line++) {
            String text = this.description.get(line);
            // Only the last visible line is cut, and only when lines are hidden; it is trimmed 12
            // pixels narrower than the wrap width to leave room for the "...".
            if (line == this.shownLines - 1 && this.description.size() > this.shownLines) {
                text = this.field_146289_q.func_78269_a(text, Math.min(440, this.field_146294_l - 40) - 12) + "...";
            }
            // Each line is centred horizontally, and the rows sit at y 42, 52 and 62.
            this.field_146289_q.func_78276_b(text,
                (this.field_146294_l - this.field_146289_q.func_78256_a(text)) / 2, 42 + line * 10, 0xFFAEB8C2);
        }
    }

    @Override
    protected void renderWindowForeground(int mouseX, int mouseY, float partialTicks) {
        // The hover band runs from y 40 to just below the last shown line. Returning early skips
        // the parent's foreground so its tooltips do not draw over the description.
        if (this.description.size() > this.shownLines
            && mouseY >= 40 && mouseY < 42 + this.shownLines * 10) {
            this.func_146283_a(this.description, mouseX, mouseY);
            return;
        }
        super.renderWindowForeground(mouseX, mouseY, partialTicks);
    }
}
