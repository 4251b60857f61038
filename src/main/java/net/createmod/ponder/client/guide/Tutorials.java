/*
 * Static client helpers that choose between the animated PonderUI and the GuideScreen for a
 * component. They build the component's list of guide pages by merging authored tutorials with
 * pages generated from compiled scenes. They also turn a scene's narration into a Tutorial, and
 * compile the scene a snapshot names. The guide-or-animation preference is read from and written
 * to the client config.
 */
package net.createmod.ponder.client.guide;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.createmod.catnip.config.ConfigRegistry;
import net.createmod.catnip.config.ConfigType;
import net.createmod.ponder.Ponder;
import net.createmod.ponder.api.guide.Tutorial;
import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.createmod.ponder.config.CClient;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderStoryBoardEntry;
import net.createmod.ponder.foundation.registration.PonderLocalization;
import net.createmod.ponder.foundation.registration.PonderSceneRegistry;
import net.createmod.ponder.foundation.ui.PonderUI;
import net.createmod.ponder.script.ScriptSceneDefinition;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class Tutorials {
    private Tutorials() {
    }

    /**
     * True if scenes are registered for the component or any tutorial lists it.
     */
    public static boolean exists(ResourceLocation component) {
        return PonderIndex.getSceneAccess().doScenesExistForId(component) || PonderIndex.getTutorials().containsComponent(component);
    }

    /**
     * An id with no authored page still counts as having a guide, because a page can be generated
     * from its scene. Only an animation-only page returns false.
     */
    public static boolean hasGuide(ResourceLocation id) {
        Tutorial page = PonderIndex.getTutorials().get(id);
        return page == null || page.presentation() != Tutorial.Presentation.ANIMATION;
    }

    /**
     * Returns false when the client config is not registered.
     */
    public static boolean preferGuide() {
        CClient config = (CClient) ConfigRegistry.get(Ponder.MOD_ID, ConfigType.CLIENT);
        return config != null && config.preferredPresentation.get() == CClient.TutorialPresentation.GUIDE;
    }

    /**
     * Does nothing when the client config is not registered.
     */
    public static void setPreferGuide(boolean guide) {
        CClient config = (CClient) ConfigRegistry.get(Ponder.MOD_ID, ConfigType.CLIENT);
        if (config != null) config.preferredPresentation.set(guide ? CClient.TutorialPresentation.GUIDE : CClient.TutorialPresentation.ANIMATION);
    }

    public static GuiScreen open(ResourceLocation component) {
        return open(component, null, preferGuide());
    }

    /**
     * The animated UI is used only when scenes exist and either no guide is asked for or no pages
     * exist. Otherwise a GuideScreen opens, even when there are no scenes.
     */
    public static GuiScreen open(ResourceLocation component, ResourceLocation selected, boolean guide) {
        List<PonderScene> scenes = PonderIndex.getSceneAccess().compile(component);
        if (!scenes.isEmpty() && (!guide || pages(component).isEmpty())) {
            PonderUI ui = new PonderUI(scenes);
            if (selected != null) ui.selectScene(selected);
            return ui;
        }
        return new GuideScreen(component, selected);
    }

    /**
     * Authored non-animation pages come first. Generated pages follow for scenes that no page
     * covers, either by its id or by its animation.
     */
    public static List<Tutorial> pages(ResourceLocation component) {
        List<Tutorial> result = new ArrayList<>(PonderIndex.getTutorials().forComponent(component).stream()
                .filter(t -> t.presentation() != Tutorial.Presentation.ANIMATION)
                .toList());
        Set<ResourceLocation> represented = new HashSet<>();
        for (Tutorial page : result) {
            represented.add(page.id());
            if (page.animation() != null) represented.add(page.animation());
        }
        for (PonderScene scene : PonderIndex.getSceneAccess().compile(component)) {
            // Set.add returns false for an id already seen, which skips covered scenes and
            // duplicate scene ids.
            if (!represented.add(scene.getId())) continue;
            Tutorial authored = PonderIndex.getTutorials().get(scene.getId());
            // A scene whose authored page is animation-only gets no generated page.
            if (authored == null || authored.presentation() != Tutorial.Presentation.ANIMATION) result.add(fromScene(scene));
        }
        return result;
    }

    public static Tutorial fromScene(PonderScene scene) {
        List<Tutorial.Block> blocks = new ArrayList<>();
        blocks.add(Tutorial.Block.heading(scene.getTitle(), 1));
        // The title is JSON-quoted with Gson so quotes and colons survive in the front matter.
        StringBuilder source = new StringBuilder("---\nid: " + scene.getId() + "\ntitle: " + new Gson().toJson(scene.getTitle())
                + "\nitem_ids: [" + scene.getComponent() + "]\nscene: " + scene.getId()
                + "\npresentation: both\n---\n\n# " + scene.getTitle() + "\n");
        int step = 0;
        for (PonderScene.Narration narration : scene.getNarration()) {
            String text = narration.text().get();
            // Snapshot tick: narration at tick 40 lasting 100 gives 70, and lasting 10 gives 50.
            // The result is capped at the scene's length.
            int tick = Math.min(scene.getTotalTicks(), narration.tick() + Math.min(30, narration.duration()));
            blocks.add(Tutorial.Block.heading(Integer.toString(++step), 2));
            blocks.add(Tutorial.Block.text(Tutorial.Kind.TEXT, text));
            // Each generated snapshot uses yaw -35, pitch 25 and zoom 1, and is interactive.
            blocks.add(Tutorial.Block.scene(new Tutorial.Snapshot(scene.getId(), tick, null, -35, 25, 1, true)));
            source.append("\n## ").append(step).append("\n\n").append(text)
                    .append("\n\n<GameScene scene=\"").append(scene.getId()).append("\" tick={").append(tick).append("} />\n");
        }
        // A scene without narration still gets one snapshot, of its last tick. A scene of length 0
        // gives tick 0.
        if (step == 0) blocks.add(Tutorial.Block.scene(new Tutorial.Snapshot(scene.getId(), Math.max(0, scene.getTotalTicks() - 1), null, -35, 25, 1, true)));
        return new Tutorial(scene.getId(), scene.getTitle(), List.of(scene.getComponent()), List.of(), "", "animation", source.toString(),
                Tutorial.Presentation.BOTH, scene.getId(), blocks, List.of());
    }

    /**
     * A snapshot's own definition wins. Otherwise only entries registered under this component
     * with the matching declared scene id are compiled. If none match, every scene of the
     * component is compiled. Throws when no compiled scene has the id.
     */
    static PonderScene compile(Tutorial.Snapshot snapshot, ResourceLocation component) {
        if (snapshot.definition() != null) return compile(snapshot.definition());
        List<StoryBoardEntry> matches = PonderIndex.getSceneAccess().getRegisteredEntries().stream()
                .filter(e -> e.getKey().equals(component) && snapshot.scene().equals(e.getValue().getDeclaredSceneId()))
                .map(Map.Entry::getValue)
                .toList();
        List<PonderScene> scenes = matches.isEmpty() ? PonderIndex.getSceneAccess().compile(component) : PonderIndex.getSceneAccess().compile(matches);
        return scenes.stream()
                .filter(s -> s.getId().equals(snapshot.scene()))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Scene not registered: " + snapshot.scene()));
    }

    /**
     * The entry takes its namespace from the scene id and is compiled by a new registry with a new
     * localization.
     */
    public static PonderScene compile(ScriptSceneDefinition definition) {
        PonderStoryBoardEntry entry = new PonderStoryBoardEntry(definition.asStoryBoard(),
                definition.getSceneId().func_110624_b(), definition.getStructure(), definition.getComponent());
        entry.identifiedBy(definition.getSceneId());
        return new PonderSceneRegistry(new PonderLocalization()).compileEntry(entry);
    }
}
