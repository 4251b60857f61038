/*
 * Lists one directory so the user can pick a media file. Sub-folders and files that
 * GuideMediaFiles.accepts for the requested type are shown, folders first, then by name ignoring
 * case, capped at 1000. Entries that are symbolic links fail both NOFOLLOW_LINKS checks and are
 * left out. navigate clears the selection and scroll, then refresh reloads the listing and decides
 * whether the select button is enabled. Clicking a folder or opening a typed folder path enters
 * it, while clicking or opening an accepted file selects it. select hands the file to the callback
 * supplied by the caller.
 */
package net.createmod.ponder.client.guide;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.createmod.ponder.foundation.ui.AbstractPonderScreen;
import net.createmod.ponder.foundation.ui.PonderButton;
import net.createmod.ponder.guide.GuideMediaFiles;
import net.createmod.ponder.guide.MarkdownMedia;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

@SideOnly(Side.CLIENT)
final class MediaFileBrowserScreen extends AbstractPonderScreen {
    private final GuiScreen parent;
    private final MarkdownMedia.Type type;
    private final Consumer<Path> accept;
    private final List<Path> entries = new ArrayList<>();
    /**
     * Starts at the guide media root; selected stays null until a file row is clicked or a file
     * path is opened.
     */
    private Path directory = GuideMediaSources.root(), selected;
    private GuiTextField path;
    private PonderButton choose;
    private int scroll;
    /**
     * pathText holds the path field's text across widget rebuilds so a half-typed path is not
     * lost.
     */
    private String error = "", pathText;

    MediaFileBrowserScreen(GuiScreen parent, MarkdownMedia.Type type, Consumer<Path> accept) {
        this.parent = parent;
        this.type = type;
        this.accept = accept;
    }

    private static String tr(String key) {
        return I18n.func_135052_a("ponder.guide.insert_media." + key);
    }

    private int rows() {
        // Rows are 24 pixels high, from y 100 down to 45 pixels above the bottom; height 240 gives
        // (95)/24 = 3 rows, and never fewer than 1.
        return Math.max(1, (field_146295_m - 145) / 24);
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        Keyboard.enableRepeatEvents(true);
        if (path != null)
            pathText = path.func_146179_b();
        path = new GuiTextField(0, field_146289_q, 12, 42, field_146294_l - 94, 20);
        path.func_146203_f(4096);
        path.func_146180_a(pathText == null ? directory.toString() : pathText);
        button(field_146294_l - 76, 41, 64, "open", this::openPath);
        button(12, 70, 62, "up", () -> {
            if (directory.getParent() != null)
                navigate(directory.getParent());
        });
        button(80, 70, 90, "media_folder", () -> navigate(GuideMediaSources.root()));
        button(176, 70, 112, "game_folder", () -> navigate(field_146297_k.field_71412_D.toPath()));
        button(12, field_146295_m - 31, 84, "cancel", () -> field_146297_k.func_147108_a(parent));
        choose = button(field_146294_l - 122, field_146295_m - 31, 110, "select_file", this::select);
        // refresh reads choose, so it must run after the buttons are created.
        refresh();
    }

    private PonderButton button(int x, int y, int w, String key, Runnable action) {
        return func_189646_b(new PonderButton(100 + field_146292_n.size(), x, y, w, 22, null)
                .withLabel(tr(key)).withCallback(action));
    }

    /**
     * Only the media root is created when missing. Any other unreadable or missing directory
     * leaves the list empty and shows the exception message. Scroll is clamped to the new size,
     * and select stays enabled only while the selection is still a regular file.
     */
    private void refresh() {
        entries.clear();
        error = "";
        try {
            if (directory.equals(GuideMediaSources.root()))
                Files.createDirectories(directory);
            try (Stream<Path> files = Files.list(directory)) {
                files.filter(file -> Files.isDirectory(file, LinkOption.NOFOLLOW_LINKS) ||
                                Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS) &&
                                        GuideMediaFiles.accepts(file, type))
                        .sorted(Comparator.<Path, Boolean>comparing(file -> !Files.isDirectory(file))
                                .thenComparing(file -> file.getFileName().toString(), String.CASE_INSENSITIVE_ORDER))
                        .limit(1000)
                        .forEach(entries::add);
            }
        } catch (IOException | SecurityException exception) {
            error = exception.getMessage();
        }
        scroll = Math.max(0, Math.min(scroll, Math.max(0, entries.size() - rows())));
        choose.field_146124_l = selected != null && Files.isRegularFile(selected, LinkOption.NOFOLLOW_LINKS);
    }

    /**
     * Paths are stored absolute and normalised so equals checks against the root and entries
     * compare like for like.
     */
    private void navigate(Path folder) {
        directory = folder.toAbsolutePath().normalize();
        selected = null;
        scroll = 0;
        path.func_146180_a(directory.toString());
        pathText = path.func_146179_b();
        refresh();
    }

    /**
     * A relative entry is resolved against the current directory before normalising, so "../clips"
     * climbs one level. An invalid or unmatched path only sets the missing-file message.
     */
    private void openPath() {
        try {
            Path entered = Paths.get(path.func_146179_b());
            if (!entered.isAbsolute())
                entered = directory.resolve(entered);
            entered = entered.normalize();
            if (Files.isDirectory(entered, LinkOption.NOFOLLOW_LINKS))
                navigate(entered);
            else if (Files.isRegularFile(entered, LinkOption.NOFOLLOW_LINKS) &&
                    GuideMediaFiles.accepts(entered, type)) {
                // navigate clears the selection and lets refresh disable select, so both are set
                // again afterwards. The file's row is scrolled to the top, clamped: with 10
                // entries and 3 rows, index 8 gives scroll 7. A file missing from the capped list
                // gives index -1 and scroll 0.
                navigate(entered.getParent());
                selected = entered;
                choose.field_146124_l = true;
                scroll = Math.max(0, Math.min(entries.indexOf(entered), Math.max(0, entries.size() - rows())));
            } else
                error = tr("file_missing");
        } catch (InvalidPathException exception) {
            error = tr("file_missing");
        }
    }

    /**
     * Checks again in case the file was removed after it was clicked.
     */
    private void select() {
        if (selected != null && Files.isRegularFile(selected, LinkOption.NOFOLLOW_LINKS))
            accept.accept(selected);
    }

    @Override
    protected void renderWindow(int mx, int my, float partial) {
        field_146289_q.func_78276_b(tr(type == MarkdownMedia.Type.IMAGE ? "choose_image" : "choose_video"),
                12, 13, -2694936);
        path.func_146194_f();
        for (int i = scroll; i < Math.min(entries.size(), scroll + rows()); i++) {
            Path file = entries.get(i);
            int y = 100 + (i - scroll) * 24;
            boolean folder = Files.isDirectory(file, LinkOption.NOFOLLOW_LINKS);
            Gui.func_73734_a(12, y, field_146294_l - 12, y + 22,
                    file.equals(selected) ? 0xFF31525A : my >= y && my < y + 22 ? 0xFF30414F : 0xFF202B34);
            String name = (folder ? "+ " : "  ") + file.getFileName();
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(name, field_146294_l - 42),
                    18, y + 7, folder ? 0xFFA9DDD4 : -2694936);
        }
        if (entries.isEmpty())
            field_146289_q.func_78279_b(tr("empty_folder"), 18, 105, field_146294_l - 36, 0xFF819AAA);
        if (entries.size() > rows()) {
            // The thumb size is rows/entries of the track, with a minimum of 12. With 10 entries
            // and 3 rows the track is 72 and the thumb 21; scroll 7 puts it at 100 + 7·51/7 = 151,
            // ending at 172.
            int track = rows() * 24, thumb = Math.max(12, track * rows() / entries.size());
            int y = 100 + scroll * (track - thumb) / (entries.size() - rows());
            Gui.func_73734_a(field_146294_l - 8, 100, field_146294_l - 6, 100 + track, 0xFF293C49);
            Gui.func_73734_a(field_146294_l - 8, y, field_146294_l - 6, y + thumb, 0xFF8BBBC2);
        }
        String note = !error.isEmpty() ? error : tr("file_hint");
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(note, field_146294_l - 24),
                12, field_146295_m - 47, error.isEmpty() ? 0xFFA4BDC8 : 0xFFFF9C9C);
    }

    @Override
    protected void func_73864_a(int mx, int my, int button) throws IOException {
        // The path field always sees the click so it can gain or lose focus.
        path.func_146192_a(mx, my, button);
        // Left clicks in the list map to scroll + (my - 100)/24. Clicks below the last entry are
        // ignored, and list clicks are not passed to the buttons.
        if (button == 0 && mx >= 12 && mx < field_146294_l - 12 && my >= 100 && my < 100 + rows() * 24) {
            int index = scroll + (my - 100) / 24;
            if (index < entries.size()) {
                Path file = entries.get(index);
                if (Files.isDirectory(file, LinkOption.NOFOLLOW_LINKS))
                    navigate(file);
                else {
                    selected = file;
                    choose.field_146124_l = true;
                }
            }
        } else
            super.func_73864_a(mx, my, button);
    }

    @Override
    protected void func_73869_a(char c, int key) throws IOException {
        if (key == Keyboard.KEY_ESCAPE)
            field_146297_k.func_147108_a(parent);
        else if (key == Keyboard.KEY_RETURN || key == Keyboard.KEY_NUMPADENTER) {
            if (path.func_146206_l())
                openPath();
            else
                select();
        } else
            path.func_146201_a(c, key);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0)
            scroll = Math.max(0, Math.min(scroll - Integer.signum(wheel) * 3, Math.max(0, entries.size() - rows())));
    }

    @Override
    public void func_73876_c() {
        path.func_146178_a();
    }

    @Override
    public void func_146281_b() {
        // Saves the typed path so func_73866_w_ restores it when this screen is shown again.
        pathText = path.func_146179_b();
        Keyboard.enableRepeatEvents(false);
    }
}
