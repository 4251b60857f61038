/*
 * Shows a searchable list: entries are filtered by a case-insensitive substring match on label
 * plus detail and shown in scrollable 29-pixel rows, and clicking a row passes its value to
 * accept. The query is kept in its own field, so a rebuild recreates the search input with the
 * same text and reapplies the filter. A RuntimeException from accept is shown at the bottom in
 * place of the hint and the screen stays open; any screen change is left to accept.
 */
package net.createmod.ponder.client.editor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

final class EditorListScreen<T> extends GuiScreen {
    static final class Entry<T> {
        final String label;
        final String detail;
        final T value;

        Entry(String label, String detail, T value) {
            this.label = label;
            this.detail = detail;
            this.value = value;
        }
    }

    private final GuiScreen parent;
    private final String title;
    private final List<Entry<T>> entries;
    private final Consumer<T> accept;
    private final List<Entry<T>> filtered = new ArrayList<>();
    private GuiTextField search;
    private int scroll;
    private String error = "";
    private String query = "";

    EditorListScreen(GuiScreen parent, String title, List<Entry<T>> entries, Consumer<T> accept) {
        this.parent = parent;
        this.title = title;
        this.entries = entries;
        this.accept = accept;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        // The search input is recreated and focused on every build, seeded from query.
        search = new GuiTextField(0, field_146289_q, 12, 33, field_146294_l - 24, 20);
        search.func_146203_f(512);
        search.func_146180_a(query);
        search.func_146195_b(true);
        func_189646_b(new EditorWidgets.Button(1, field_146294_l - 86, field_146295_m - 28, 74,
            EditorWidgets.tr("cancel"), () -> field_146297_k.func_147108_a(parent)));
        Keyboard.enableRepeatEvents(true);
        filter();
    }

    private int rows() {
        // Rows that fit below 98 pixels of header and footer, minimum 1: height 300 gives
        // (300-98)/29 = 6.
        return Math.max(1, (field_146295_m - 98) / 29);
    }

    private void filter() {
        query = search.func_146179_b();
        filtered.clear();
        // An empty query matches every entry, since every string contains the empty string.
        String match = query.toLowerCase(Locale.ROOT);
        for (Entry<T> entry : entries)
            if ((entry.label + " " + entry.detail).toLowerCase(Locale.ROOT).contains(match))
                filtered.add(entry);
        // scroll is clamped to 0..size-rows; 10 matches with 6 rows allows at most 4.
        scroll = Math.max(0, Math.min(scroll, filtered.size() - rows()));
    }

    @Override
    public void func_73863_a(int mx, int my, float pt) {
        func_73734_a(0, 0, field_146294_l, field_146295_m, EditorWidgets.BACKGROUND);
        field_146289_q.func_78276_b(title, 12, 14, EditorWidgets.TEXT);
        search.func_146194_f();
        for (int i = scroll; i < Math.min(filtered.size(), scroll + rows()); i++) {
            int y = 61 + (i - scroll) * 29;
            Entry<T> entry = filtered.get(i);
            func_73734_a(12, y, field_146294_l - 12, y + 27,
                my >= y && my < y + 27 ? 0xFF304638 : EditorWidgets.PANEL);
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(entry.label, field_146294_l - 42), 20, y + 4,
                EditorWidgets.TEXT);
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(entry.detail, field_146294_l - 42), 20, y + 15,
                EditorWidgets.MUTED);
        }
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(error.isEmpty() ? EditorWidgets.tr("search_hint") : error,
            field_146294_l - 110), 12, field_146295_m - 23, error.isEmpty() ? EditorWidgets.MUTED : 0xFFFF9C9C);
        super.func_73863_a(mx, my, pt);
    }

    @Override
    protected void func_73864_a(int mx, int my, int button) throws IOException {
        search.func_146192_a(mx, my, button);
        // Rows map by index = scroll + (my-61)/29, e.g. scroll 2 and my 100 give 3; clicks below
        // the last match fall through to super.
        if (button == 0 && mx >= 12 && mx < field_146294_l - 12 && my >= 61
            && my < 61 + rows() * 29) {
            int index = scroll + (my - 61) / 29;
            if (index < filtered.size()) {
                try {
                    accept.accept(filtered.get(index).value);
                } catch (RuntimeException failure) {
                    error = failure.getMessage() == null ? failure.getClass().getSimpleName() : failure.getMessage();
                }
                return;
            }
        }
        super.func_73864_a(mx, my, button);
    }

    @Override
    protected void func_73869_a(char c, int key) throws IOException {
        if (key == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        // Scroll resets and the filter reruns only when the search input used the key.
        if (search.func_146201_a(c, key)) {
            scroll = 0;
            filter();
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int delta = Mouse.getEventDWheel();
        if (delta != 0)
            scroll = Math.max(0, Math.min(scroll - Integer.signum(delta), Math.max(0, filtered.size() - rows())));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button instanceof EditorWidgets.Button)
            ((EditorWidgets.Button) button).activate();
    }

    @Override
    public void func_73876_c() {
        search.func_146178_a();
    }

    @Override
    public void func_146281_b() {
        // Keeps the query so a later rebuild restores it.
        query = search.func_146179_b();
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
