/*
 * Holds the editor's client-side state in static fields: one cached editor screen, a two-corner
 * selection made in the world, and at most one structure capture waiting on the server. capture()
 * records the pending request and sends it. The reply returns through receiveCapture(), which runs
 * the rest on the client thread, writes the .nbt file, and hands the structure to the screen that
 * asked for it. tick() drops a request left unanswered for 15 seconds, and disconnected() clears
 * the selection and any pending request. User feedback goes to chat through message().
 */
package net.createmod.ponder.client.editor;

import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;
import java.util.stream.Stream;

import net.createmod.ponder.Ponder;
import net.createmod.ponder.editor.EditorNetwork;
import net.createmod.ponder.foundation.structure.PonderStructureLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class EditorWorkspace {
    private static EditorScreen screen;
    private static boolean selecting;
    private static BlockPos first, second;
    /**
     * The pending* fields describe one capture in flight. pendingStructure being non-null means a
     * request is outstanding.
     */
    private static long pendingRequest;
    private static long pendingUntil;
    private static String pendingStructure;
    private static EditorScreen pendingOwner;
    private static String pendingScene;

    private EditorWorkspace() {}

    public static java.nio.file.Path packs() {
        return Minecraft.func_71410_x().field_71412_D.toPath().resolve("scripts/ponder/packs");
    }

    public static java.nio.file.Path structures() {
        return Minecraft.func_71410_x().field_71412_D.toPath().resolve("scripts/ponder/structures");
    }

    public static void open() {
        if (screen == null) {
            // A screen is only created when none exists. Its id uses base-36 milliseconds, so each
            // new default document gets a distinct id.
            String id = "local:scene_" + Long.toString(System.currentTimeMillis(), 36);
            screen = new EditorScreen(net.createmod.ponder.api.editor.SceneDocument.create(id,
                    "minecraft:book", "New Ponder scene", "ponder:demo/basics"), null);
        }
        Minecraft.func_71410_x().func_147108_a(screen);
    }

    static void open(net.createmod.ponder.api.editor.SceneDocument document, java.nio.file.Path path) {
        // Replaces any existing screen, dropping its document.
        screen = new EditorScreen(document, path);
        open();
    }

    public static void openScene(ResourceLocation sceneId) {
        // The scene already open is simply shown again.
        if (screen != null && screen.document().scene().get("id").getAsString().equals(sceneId.toString())) {
            open();
            return;
        }

        // A dirty draft is never replaced; the user is warned and the draft is shown instead.
        if (screen != null && screen.document().isDirty()) {
            message(EditorWidgets.tr("draft_open"));
            open();
            return;
        }

        try (Stream<java.nio.file.Path> paths = Files.walk(packs())) {
            // Only .ponder.json files that are not symbolic links are read, in sorted order, so
            // the first match is always the same. Files that fail to read are skipped.
            for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) paths
                    .filter(p -> p.toString().endsWith(".ponder.json") && !Files.isSymbolicLink(p))
                    .sorted()::iterator) {
                net.createmod.ponder.api.editor.SceneDocument document;
                try {
                    document = net.createmod.ponder.api.editor.ScenePackIO.read(path);
                } catch (RuntimeException | IOException ignored) {
                    continue;
                }

                for (int i = 0; i < document.sceneCount(); i++) {
                    // Selecting each scene in turn leaves the matching one selected when the
                    // document is opened.
                    document.selectScene(i);
                    if (document.scene().get("id").getAsString().equals(sceneId.toString())) {
                        open(document, path);
                        return;
                    }
                }
            }
            message(EditorWidgets.tr("no_json_source", sceneId));
        } catch (IOException failure) {
            // Reached when the packs folder itself cannot be walked, for example when it does not
            // exist.
            message(failure.getMessage());
        }
    }

    public static boolean selecting() { return selecting; }

    public static void toggleSelection() {
        selecting = !selecting;
        message(EditorWidgets.tr(selecting ? "selection_enabled" : "selection_disabled"));
    }

    static void selectInWorld() {
        selecting = true;
        // Passing null to the method open() uses to show the screen closes the GUI, so clicks
        // reach the world.
        Minecraft.func_71410_x().func_147108_a(null);
        message(EditorWidgets.tr("selection_enabled"));
    }

    /**
     * A null position is ignored; end picks the second corner, otherwise the first.
     */
    public static void selectCorner(BlockPos pos, boolean end) {
        if (pos == null) return;
        if (end) second = pos.func_185334_h();
        else first = pos.func_185334_h();
        message(EditorWidgets.tr(end ? "corner_b" : "corner_a", pos.func_177958_n(), pos.func_177956_o(),
                pos.func_177952_p()));
    }

    public static net.createmod.ponder.api.editor.CuboidSelection worldSelection() {
        return first == null || second == null ? null
                : new net.createmod.ponder.api.editor.CuboidSelection(first, second);
    }

    static void capture(String structure) throws IOException {
        var selection = worldSelection();
        // Checks run in order, both corners, size, then the id, so a bad request fails before
        // anything is sent.
        if (selection == null) throw new IllegalArgumentException(EditorWidgets.tr("select_both"));
        selection.checkCaptureSize();
        // The resolved path is thrown away; this call only rejects an invalid structure name
        // before the round trip.
        net.createmod.ponder.api.editor.ScenePackIO.resolveId(structures(), structure, ".nbt");
        // A second capture is refused until the first is answered or its 15-second window has
        // passed.
        if (pendingStructure != null && System.currentTimeMillis() < pendingUntil)
            throw new IllegalArgumentException(EditorWidgets.tr("capture_wait"));
        // A random id ties the reply to this request. The owner screen and scene id are kept so
        // the result goes to the scene that asked, even if the user switches scenes meanwhile.
        pendingRequest = UUID.randomUUID().getMostSignificantBits();
        pendingStructure = structure;
        pendingUntil = System.currentTimeMillis() + 15000L;
        pendingOwner = screen;
        pendingScene = screen == null ? null : screen.document().scene().get("id").getAsString();
        EditorNetwork.CHANNEL.sendToServer(new EditorNetwork.CaptureRequest(pendingRequest, selection));
    }

    public static void receiveCapture(long request, byte[] bytes, String error) {
        // Network replies are deferred through func_152344_a as a Runnable, so the pending fields
        // are only touched on that thread.
        Minecraft.func_71410_x().func_152344_a(() -> {
            // Replies with an old id, or arriving after a timeout or disconnect, are ignored.
            if (request != pendingRequest || pendingStructure == null) return;
            String structure = pendingStructure;
            var owner = pendingOwner;
            var scene = pendingScene;
            // Pending state is cleared before the write, so a failure never leaves a request
            // outstanding. error must be non-null; an empty string means success.
            pendingStructure = null;
            pendingOwner = null;
            pendingScene = null;
            try {
                if (!error.isEmpty()) throw new IOException(error);
                java.nio.file.Path path = net.createmod.ponder.api.editor.ScenePackIO.resolveId(
                        structures(), structure, ".nbt");
                net.createmod.ponder.api.editor.ScenePackIO.writeAtomically(path, bytes);
                // Loader caches are cleared so the next compile reads the new file.
                PonderStructureLoader.invalidateCaches();
                selecting = false;
                if (owner != null) {
                    owner.setStructure(scene, structure);
                    owner.setStatus(EditorWidgets.tr("captured", bytes.length), false);
                }
                message(EditorWidgets.tr("captured", bytes.length));
            } catch (IOException | RuntimeException failure) {
                message(failure.getMessage());
                Ponder.LOGGER.warn("Ponder structure capture failed", failure);
                if (owner != null) owner.setStatus(failure.getMessage(), true);
            }
        });
    }

    public static void tick() {
        // Uses a strict > while capture() uses <, so at exactly pendingUntil neither a timeout nor
        // a new capture happens.
        if (pendingStructure != null && System.currentTimeMillis() > pendingUntil) {
            pendingStructure = null;
            pendingOwner = null;
            pendingScene = null;
            message(EditorWidgets.tr("capture_timeout"));
        }
    }

    public static void disconnected() {
        // pendingRequest and the screen are kept, but a late reply is still ignored because
        // pendingStructure is null.
        selecting = false;
        first = null;
        second = null;
        pendingStructure = null;
        pendingOwner = null;
        pendingScene = null;
    }

    public static void message(String text) {
        Minecraft mc = Minecraft.func_71410_x();
        // Without a player, such as at the title screen, the message is dropped.
        if (mc.field_71439_g != null)
            mc.field_71439_g.func_145747_a(new TextComponentString("[Ponder] " + text));
    }
}
