/*
 * Drives the guide reader and editor in the shared game. Markdown pages are written under the game
 * folder, reloaded into PonderIndex, opened on a GuideScreen and clicked through using text
 * positions read from the screen dump. The tests cover bundled pages and saved overrides, opening
 * guides by preference, addon reload hooks, links between pages, editing a heading, inserting a
 * picked image, loading images from local, resource and HTTP sources, and the messages shown
 * without the optional video and quest mods. main runs in a child JVM with those mods enabled, and
 * the last test checks what it prints.
 */
package net.createmod.ponder.client.guide;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.feed_the_beast.ftbquests.client.ClientQuestFile;
import com.sun.net.httpserver.HttpServer;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.compat.CompatBridgesTest;
import net.createmod.ponder.compat.ftbquests.FTBQuestBridge;
import net.createmod.ponder.compat.media.MediaVideo;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import standin.GameMain;

class GuideJobsTest {
    static final ResourceLocation FURNACE = new ResourceLocation("minecraft:furnace");
    /**
     * Set only around one reload, so the static hook adds the extra:addon page for that test
     * alone.
     */
    private static volatile boolean addonPages;

    static {
        PonderIndex.addReloadHook(r -> {
            if (addonPages) r.guides().addMarkdown(new ResourceLocation("extra:addon"));
        });
    }

    static GameMain g() {
        return TestGame.get();
    }

    static Path file(String relative) {
        return TestGame.dir().toPath().resolve(relative);
    }

    /**
     * Writes a page under scripts/ponder/guides/manual whose front matter ties it to the furnace
     * and marks it as a guide, reloads the index and returns its id; for example, path reader
     * gives manual:reader.
     */
    static ResourceLocation page(String path, String title, String body) throws IOException {
        Path p = file("scripts/ponder/guides/manual/" + path + ".md");
        Files.createDirectories(p.getParent());
        Files.writeString(p, "---\ntitle: " + title + "\nitem_ids: [minecraft:furnace]\npresentation: guide\n---\n\n" + body);
        PonderIndex.reload();
        return new ResourceLocation("manual:" + path);
    }

    /** Clicks the drawn string (or button label) as a player would: hover, then click. */
    static String click(String text) {
        // Matches either a drawn text line of the form [text] x,y "label" or a button line of the
        // form "label" x=.. y=..; groups 1 and 2 hold the first form's position, and groups 3 and
        // 4 hold the button's.
        Matcher m = Pattern.compile("(?:\\[text\\] (\\d+),(\\d+) \"" + Pattern.quote(text) + "\")|(?:\"" + Pattern.quote(text) + "\" x=(\\d+) y=(\\d+))")
                .matcher(g().run("screen"));
        assertTrue(m.find(), text);
        String x = m.group(1) != null ? m.group(1) : m.group(3), y = m.group(2) != null ? m.group(2) : m.group(4);
        // Adds 2 to each coordinate so the pointer falls just inside the matched position.
        String at = (Integer.parseInt(x) + 2) + " " + (Integer.parseInt(y) + 2);
        g().run("drag " + at);
        return g().run("click " + at);
    }

    static String screen() {
        return g().run("screen");
    }

    /** The game is shared: the pages, the furnace given and the open screen go again. */
    @AfterEach
    void cleanUp() throws IOException {
        // Deletes the deepest paths first, so each folder is already empty when its turn comes,
        // then reloads so the removed pages leave the index.
        if (Files.isDirectory(file("scripts/ponder/guides/manual"))) try (var files = Files.walk(file("scripts/ponder/guides/manual"))) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
        PonderIndex.reload();
        // Replaces every furnace stack in the inventory with the empty stack.
        g().minecraft().field_71439_g.field_71071_by.field_70462_a.replaceAll(s -> s.func_77973_b().getRegistryName().equals(FURNACE) ? ItemStack.field_190927_a : s);
        g().minecraft().func_147108_a(null);
    }

    @Test
    void bundledPagesRegisterTheirAnimationAndASavedPageWinsOverThem() throws IOException {
        TestGame.get();
        // The bundled getting_started scene must be among those compiled for the furnace.
        assertTrue(PonderIndex.getSceneAccess().compile(FURNACE).stream().anyMatch(s -> s.getId().toString().equals("ponder:getting_started")));
        ResourceLocation id = new ResourceLocation("ponder:writing_pages");
        // A page saved in the game folder under a bundled page's id replaces that page's title,
        // and once it is deleted and reloaded, the bundled title returns.
        Path saved = file("scripts/ponder/guides/ponder/writing_pages.md");
        Files.createDirectories(saved.getParent());
        Files.writeString(saved, "---\ntitle: Saved over\n---\n\nx\n");
        PonderIndex.reload();
        try {
            assertEquals("Saved over", PonderIndex.getTutorials().get(id).title());
        } finally {
            Files.delete(saved);
            PonderIndex.reload();
        }
        assertEquals("Writing guide pages", PonderIndex.getTutorials().get(id).title());
    }

    @Test
    void aSavedPageOpensWhenGuidesArePreferredWithItsBlocksInOrder() throws IOException {
        page("reader", "Manual reader", "# Manual heading\n\nSome text.\n\n| A5 | B5 |\n| --- | --- |\n| 1 | 2 |\n");
        // A page using an unknown component is not registered at all.
        page("broken", "Manual broken", "<Nope />\n");
        assertNull(PonderIndex.getTutorials().get(new ResourceLocation("manual:broken")));
        // With guides preferred, holding W on the furnace tooltip opens a GuideScreen. The
        // preference is reset straight away so other tests see the default.
        Tutorials.setPreferGuide(true);
        g().run("give minecraft:furnace");
        g().run("tooltip minecraft:furnace");
        assertTrue(g().run("hold W 30").contains("GuideScreen"));
        Tutorials.setPreferGuide(false);
        click("Manual reader");
        String s = screen();
        // The heading, the paragraph and the table cell must appear in document order.
        assertTrue(s.indexOf("Manual heading") < s.indexOf("Some text.") && s.indexOf("Some text.") < s.indexOf("A5"), s);
        g().run("key ESCAPE");
    }

    @Test
    void anAddonsReloadHookRegistersAPageReadFromItsOwnNamespace() {
        addonPages = true;
        try {
            PonderIndex.reload();
        } finally {
            addonPages = false;
        }
        g().minecraft().func_147108_a(new GuideScreen(FURNACE, new ResourceLocation("extra:addon")));
        assertTrue(screen().contains("\"Extra addon heading\""));
    }

    @Test
    void aLinkToAnotherItemsPageOpensThatPageAndBackReturns() throws IOException {
        Files.createDirectories(file("scripts/ponder/guides/manual"));
        // beds.md is tied to the bed, not the furnace, yet the relative link in the linking page
        // opens it, and Escape returns to the linking page.
        Files.writeString(file("scripts/ponder/guides/manual/beds.md"), "---\ntitle: Manual beds\nitem_ids: [minecraft:bed]\n---\n\n# Manual Beds\n");
        ResourceLocation id = page("linking", "Manual linking", "# L\n\n[Manual bed link](beds.md)\n");
        g().minecraft().func_147108_a(new GuideScreen(FURNACE, id));
        click("Manual bed link");
        assertTrue(screen().contains("\"Manual Beds\""));
        g().run("key ESCAPE");
        assertEquals(id, assertInstanceOf(GuideScreen.class, g().minecraft().field_71462_r).currentTutorial().id());
    }

    @Test
    void aHeadingChangedAndSavedInTheEditorShowsInTheReader() throws IOException {
        ResourceLocation id = page("edited", "Manual edited", "# Old heading\n\nText.\n");
        g().minecraft().func_147108_a(new GuideScreen(FURNACE, id));
        click("Edit");
        // Clicking the heading's source line places the cursor there, End moves to the end of the
        // line, and the typed text starts with a space, giving Old heading renamed.
        click("# Old heading");
        g().run("key END");
        g().run("type  renamed");
        g().run("tick 11");
        assertTrue(screen().contains(I18n.func_135052_a("ponder.guide.valid")));
        click("Save");
        assertTrue(Files.readString(file("scripts/ponder/guides/manual/edited.md")).contains("# Old heading renamed"));
        // The first Escape leaves the editor for the reader, which must show the saved heading;
        // the second Escape closes the reader.
        g().run("key ESCAPE");
        assertTrue(screen().contains("\"Old heading renamed\""));
        g().run("key ESCAPE");
    }

    @Test
    void aPickedImageIsCopiedIntoTheMediaFolderAndInsertedAsLocal() throws Exception {
        // The picked file sits at the game folder root with a space in its name; selecting it must
        // copy it into scripts/ponder/media and insert it with the local: prefix.
        Files.copy(GuideJobsTest.class.getResourceAsStream("/assets/ponder/textures/guide/placeholder.png"), file("manual pick.png"));
        ResourceLocation id = page("media", "Manual media", "# Media\n");
        g().minecraft().func_147108_a(new GuideScreen(FURNACE, id));
        click("Edit");
        click("Insert image");
        click("Browse...");
        click("Game folder");
        click("  manual pick.png");
        click("Select");
        // Polls up to 100 times, 20 ms apart, for the copied image's local id to appear.
        for (int i = 0; i < 100 && !screen().contains("local:manual pick.png"); i++) Thread.sleep(20);
        click("Insert");
        assertTrue(((MarkdownEditor) g().minecraft().field_71462_r).document().text().contains("<Image src={\"local:manual pick.png\"} />"));
        assertTrue(Files.isRegularFile(file("scripts/ponder/media/manual pick.png")));
        g().run("key ESCAPE");
        g().run("key ESCAPE");
    }

    @Test
    void imagesLoadFromLocalResourceAndHttpSources() throws Exception {
        byte[] png = GuideJobsTest.class.getResourceAsStream("/assets/ponder/textures/guide/placeholder.png").readAllBytes();
        Files.createDirectories(file("scripts/ponder/media"));
        Files.write(file("scripts/ponder/media/manual.png"), png);
        // A local HTTP server on a free port serves the same PNG bytes at /p.png.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/p.png", x -> { x.sendResponseHeaders(200, png.length); x.getResponseBody().write(png); x.close(); });
        http.start();
        try (GuideImages images = new GuideImages()) {
            for (String src : new String[] {"local:manual.png", "ponder:textures/guide/placeholder.png", "http://127.0.0.1:" + http.getAddress().getPort() + "/p.png"}) {
                String status = "";
                // draw returns an empty status once the image is ready. Each source gets up to 250
                // polls 20 ms apart, and a loaded image must report a positive first dimension.
                for (int i = 0; i < 250 && !(status = images.draw(src, 0, 0, 16, 16)).isEmpty(); i++) Thread.sleep(20);
                assertEquals("", status, src);
                assertTrue(images.dimensions(src)[0] > 0, src);
            }
            String status = "";
            // A missing local file shows the loading message while pending and must end on the
            // failed message.
            for (int i = 0; i < 250 && (status = images.draw("local:missing.png", 0, 0, 16, 16)).equals(I18n.func_135052_a("ponder.guide.media_loading")); i++) Thread.sleep(20);
            assertEquals(I18n.func_135052_a("ponder.guide.image_failed"), status);
        } finally {
            // try-with-resources closes GuideImages first, and then the server is stopped even if
            // an assertion failed.
            http.stop(0);
        }
    }

    @Test
    void withoutTheOptionalModsVideosAndQuestLinksSayWhatIsMissing() throws Exception {
        TestGame.get();
        // Without the optional mods, a video reports the media-missing message, openQuest returns
        // false, and a clicked quest link shows the quest-missing message.
        assertEquals(I18n.func_135052_a("ponder.guide.media_missing"), new MediaVideo("local:x.mp4").status());
        assertFalse(FTBQuestBridge.openQuest("q"));
        ResourceLocation id = page("quest", "Manual quest", "# Q\n\n<QuestLink id=\"q1\" title=\"Q5 link\" />\n");
        g().minecraft().func_147108_a(new GuideScreen(FURNACE, id));
        click("Q5 link");
        assertTrue(screen().contains(I18n.func_135052_a("ponder.guide.quest_missing")));
        g().run("key ESCAPE");
    }

    /** In a fresh JVM with the video and quest mods: a page's quest link and video (a header-only MP4), clicked as a player would. */
    public static void main(String[] args) throws Exception {
        // Writes a one-line quest file and loads it, so link id q1 resolves to the quest named
        // Manual quest.
        Files.createDirectories(file("config/ftbquests"));
        Files.writeString(file("config/ftbquests/quests.txt"), "q1 Manual quest\n");
        ClientQuestFile.load(TestGame.dir());
        ByteBuffer mp4 = ByteBuffer.allocate(232).putInt(0, 16).putInt(4, 0x66747970).putInt(8, 0x69736f6d).putInt(16, 216).putInt(20, 0x6d6f6f76)
                .putInt(24, 108).putInt(28, 0x6d766864).putInt(44, 1000).putInt(48, 600_000).putInt(52, 1 << 16).putInt(128, 2).putInt(132, 100)
                .putInt(136, 0x7472616b).putInt(140, 92).putInt(144, 0x746b6864).putInt(148, 3).putInt(160, 1).putInt(224, 16 << 16).putInt(228, 9 << 16);
        // The buffer is saved as a local media file, and the page embeds it below the quest link.
        Files.createDirectories(file("scripts/ponder/media"));
        Files.write(file("scripts/ponder/media/manual.mp4"), mp4.array());
        g().minecraft().func_147108_a(new GuideScreen(FURNACE, page("av", "Manual av", "<QuestLink id=\"q1\" title=\"Q5 link\" />\n\n<Video src=\"local:manual.mp4\" />\n")));
        click("Q5 link");
        String s = "";
        // Waits for the video's Playing label, clicks just inside it, then prints both screens and
        // the opened quest for the parent process to check.
        for (int i = 0; i < 250 && !(s = screen()).contains("\"Playing "); i++) Thread.sleep(20);
        Matcher m = Pattern.compile("(\\d+),(\\d+) \"Playing ").matcher(s);
        String at = m.find() ? (Integer.parseInt(m.group(1)) + 2) + " " + (Integer.parseInt(m.group(2)) + 2) : "0 0";
        g().run("drag " + at);
        g().run("click " + at);
        System.out.println(s + screen() + "open quest " + ClientQuestFile.INSTANCE.questTreeGui.openQuest());
        // Exits explicitly so the child process ends once its output is printed.
        System.exit(0);
    }

    @Test
    void withTheOptionalModsAQuestLinkOpensTheQuestAndAVideoPlaysAndPausesOnClick() throws Exception {
        // Runs this class's main in a fresh JVM with the media and quest mods enabled. The printed
        // output must show that quest q1 opened and that the video label went from Playing to
        // Paused within its first ten seconds out of 10:00.
        String out = CompatBridgesTest.start("", "-Dstandin.mods=media_api,ftbquests", GuideJobsTest.class.getName());
        assertTrue(out.contains("[ftbquests] opened quest q1 (Manual quest)") && out.contains("open quest q1"), out);
        assertTrue(out.matches("(?s).*\"Playing 0:0\\d / 10:00\".*\"Paused 0:0\\d / 10:00\".*"), out);
    }
}
