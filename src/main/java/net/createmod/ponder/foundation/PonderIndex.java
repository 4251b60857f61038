package net.createmod.ponder.foundation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.createmod.ponder.Ponder;
import net.createmod.ponder.api.diagnostic.PonderSceneSource;
import net.createmod.ponder.api.guide.Tutorial;
import net.createmod.ponder.api.guide.TutorialRegistrationHelper;
import net.createmod.ponder.api.registration.TagRegistryAccess;
import net.createmod.ponder.api.subject.ItemSubjectResolver;
import net.createmod.ponder.api.subject.SubjectResolverResult;
import net.createmod.ponder.foundation.registration.PonderIndexExclusions;
import net.createmod.ponder.foundation.registration.PonderLocalization;
import net.createmod.ponder.foundation.registration.PonderSceneRegistry;
import net.createmod.ponder.foundation.registration.PonderTagRegistry;
import net.createmod.ponder.foundation.registration.TutorialRegistry;
import net.createmod.ponder.guide.GuideSources;
import net.createmod.ponder.script.PonderJsonLoader;
import net.createmod.ponder.script.ScriptSceneDefinition;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/**
 * Every registry behind the scenes, themes, index and tutorials. {@link #reload()} builds a whole
 * new set (scene packs, then the reload hooks, then the scenes of the tutorials the hooks
 * registered) and swaps it in at once; when building fails the previous set stays.
 */
public final class PonderIndex {
    private static final List<Consumer<Registration>> RELOAD_HOOKS = new CopyOnWriteArrayList<>();
    /** Insertion order is kept, so resolvers are asked in the order they were registered. */
    private static final Map<ResourceLocation, ItemSubjectResolver> SUBJECT_RESOLVERS = new LinkedHashMap<>();
    private static volatile Registration current = new Registration();
    private static volatile PonderLocalization.TranslationProvider translationProvider;

    private PonderIndex() {
    }

    public static PonderSceneRegistry getSceneAccess() {
        return current.scenes;
    }

    public static TagRegistryAccess getTagAccess() {
        return current.tags;
    }

    public static PonderIndexExclusions getIndexExclusions() {
        return current.exclusions;
    }

    public static TutorialRegistry getTutorials() {
        return current.tutorials;
    }

    public static void setTranslationProvider(@Nullable PonderLocalization.TranslationProvider provider) {
        translationProvider = provider;
    }

    @Nullable
    public static PonderLocalization.TranslationProvider getTranslationProvider() {
        return translationProvider;
    }

    /**
     * Runs on every reload, in the order added, against the registries being built: this is where
     * guide tutorials, plugin scenes, tags and exclusions are registered. A hook that throws fails
     * the reload. Scenes of the tutorials a hook registers are added by the reload itself.
     */
    public static void addReloadHook(Consumer<Registration> hook) {
        RELOAD_HOOKS.add(hook);
    }

    /** A null id or resolver throws, and so does a second resolver under an id that is already taken. */
    public static synchronized void registerSubjectResolver(ResourceLocation id, ItemSubjectResolver resolver) {
        if (SUBJECT_RESOLVERS.putIfAbsent(Objects.requireNonNull(id), Objects.requireNonNull(resolver)) != null)
            throw new IllegalArgumentException("Duplicate subject resolver: " + id);
    }

    /** The component a stack stands for: the first non-null subject a resolver gives, else the item's registry name. */
    @Nullable
    public static synchronized ResourceLocation subjectOf(ItemStack stack) {
        if (stack.func_190926_b()) return null;
        for (ItemSubjectResolver resolver : SUBJECT_RESOLVERS.values()) {
            SubjectResolverResult result = resolver.resolve(stack);
            if (result != null && result.subject() != null) return result.subject();
        }
        return stack.func_77973_b().getRegistryName();
    }

    /** Rescans the scene packs and rebuilds everything; throws RuntimeException on failure. */
    public static void reload() {
        reload(PonderJsonLoader.scan());
    }

    /** Rebuilds everything with already scanned packs; throws RuntimeException on failure. */
    public static synchronized void reload(PonderJsonLoader.ReloadResult packs) {
        Registration next = new Registration();
        for (ScriptSceneDefinition definition : packs.definitions)
            next.addScene(definition, PonderSceneSource.LOCAL_JSON);
        for (Consumer<Registration> hook : RELOAD_HOOKS) hook.accept(next);
        next.guides.registerInto(next.tutorials);
        for (Tutorial tutorial : next.tutorials.all()) {
            for (ResourceLocation tag : tutorial.tags())
                for (ResourceLocation component : tutorial.components()) next.tags.addToTag(tag, component);
            for (ScriptSceneDefinition definition : tutorial.scenes()) next.addScene(definition, PonderSceneSource.LOCAL_JSON);
        }
        current = next;
        Ponder.LOGGER.info("Ponder registered {} scene(s)", next.scenes.getRegisteredEntries().size());
    }

    /** One complete set of registries; reload hooks fill the one being built. */
    public static final class Registration {
        private final PonderLocalization localization = new PonderLocalization();
        private final PonderSceneRegistry scenes = new PonderSceneRegistry(localization);
        private final PonderTagRegistry tags = new PonderTagRegistry();
        private final PonderIndexExclusions exclusions = new PonderIndexExclusions();
        private final TutorialRegistry tutorials = new TutorialRegistry();
        private final GuideSources guides = new GuideSources();

        public PonderLocalization localization() {
            return localization;
        }

        public PonderSceneRegistry scenes() {
            return scenes;
        }

        public PonderTagRegistry tags() {
            return tags;
        }

        public PonderIndexExclusions exclusions() {
            return exclusions;
        }

        public TutorialRegistry tutorials() {
            return tutorials;
        }

        /** Guide pages added here are read as the bundled ones are and registered after the hooks ran. */
        public TutorialRegistrationHelper guides() {
            return guides;
        }

        /** Registers the entry under its component and adds the component to the entry's tags. */
        public void addScene(PonderStoryBoardEntry entry) {
            scenes.addStoryBoard(entry);
            for (ResourceLocation tag : entry.getTags())
                if (!PonderTag.Highlight.ALL.equals(tag)) tags.addToTag(tag, entry.getComponent());
        }

        public void addScene(ScriptSceneDefinition definition, PonderSceneSource source) {
            definition.registerTexts(localization);
            addScene(new PonderStoryBoardEntry(definition.asStoryBoard(), definition.getSceneId().func_110624_b(),
                    definition.getStructure(), definition.getComponent())
                    .identifiedBy(definition.getSceneId())
                    .highlightTags(definition.getTags())
                    .fromSource(source));
        }
    }
}
