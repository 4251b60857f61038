package net.createmod.ponder.guide;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.createmod.ponder.Ponder;
import net.createmod.ponder.api.editor.ScenePackIO;
import net.createmod.ponder.api.guide.TutorialRegistrationHelper;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.registration.TutorialRegistry;
import net.createmod.ponder.script.PonderJsonLoader;
import net.minecraft.util.ResourceLocation;

/**
 * Where guide pages come from. Page {@code ns:path} is the resource
 * {@code ns:ponder/guides/<lang>/<path>.md}, else {@code ns:ponder/guides/<path>.md}; a page saved
 * as {@code <game folder>/scripts/ponder/guides/<ns>/<path>.md} wins over it, and saved pages
 * nobody registered are read too. An index {@code ns:path} is found the same way as
 * {@code <path>.json}: a JSON array of page ids, a bare path taking the index's namespace. An
 * instance collects the pages of one reload.
 */
public final class GuideSources implements TutorialRegistrationHelper {
    /** Opens a resource; a missing one gives FileNotFoundException or null. */
    @FunctionalInterface
    public interface ResourceOpener {
        InputStream open(ResourceLocation resource) throws IOException;
    }

    private static final ResourceLocation BUNDLED_INDEX = new ResourceLocation("ponder", "index");
    private static volatile ResourceOpener opener;
    private static volatile Supplier<String> language = () -> "en_us";
    /** Page id to its explicit location, or null for the usual place. */
    private final Map<ResourceLocation, String> pages = new LinkedHashMap<>();

    public GuideSources() {
    }

    /**
     * Sets where bundled pages are read. The first call also adds the reload hook that adds the
     * bundled index on every {@link PonderIndex#reload()}; the reload registers it with the pages
     * addons added and the saved pages.
     */
    public static synchronized void setResourceProvider(ResourceOpener resources, Supplier<String> languageCode) {
        if (opener == null) PonderIndex.addReloadHook(registration -> registration.guides().addMarkdownIndex(BUNDLED_INDEX));
        opener = resources;
        language = languageCode;
    }

    public static Path path(ResourceLocation tutorial) {
        try {
            return ScenePackIO.resolveId(root(), tutorial.toString(), ".md");
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static void save(ResourceLocation tutorial, String markdown) throws IOException {
        if (markdown.length() > MarkdownTutorialCompiler.MAX_CHARACTERS) {
            throw new IllegalArgumentException("Markdown page exceeds " + MarkdownTutorialCompiler.MAX_CHARACTERS + " characters");
        }
        ScenePackIO.writeAtomically(path(tutorial), markdown.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void addMarkdown(ResourceLocation tutorial) {
        pages.putIfAbsent(tutorial, null);
    }

    /** location is the markdown file's resource id, e.g. "mod:docs/belt.md". */
    @Override
    public void addMarkdown(ResourceLocation tutorial, String location) {
        pages.put(tutorial, location);
    }

    @Override
    public void addMarkdownIndex(ResourceLocation index) {
        try {
            for (JsonElement page : new JsonParser().parse(new String(readLocalized(index, ".json").bytes(), StandardCharsets.UTF_8)).getAsJsonArray()) {
                String id = page.getAsString();
                addMarkdown(MarkdownTutorialCompiler.id(id.contains(":") ? id : index.func_110624_b() + ":" + id));
            }
        } catch (IOException | RuntimeException e) {
            Ponder.LOGGER.error("Guide index {} skipped: {}", index, e.getMessage());
        }
    }

    /**
     * Compiles each page and registers it; a broken or missing page is logged and left out. Nothing
     * is read before a resource provider is set.
     */
    public void registerInto(TutorialRegistry registry) {
        if (opener == null) return;
        Path root = root();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".md") && Files.isRegularFile(f)).sorted().toList()) {
                    String relative = root.relativize(file).toString().replace('\\', '/');
                    try {
                        addMarkdown(MarkdownTutorialCompiler.id(relative.replaceFirst("/", ":").replaceFirst("\\.md$", "")));
                    } catch (IllegalArgumentException e) {
                        Ponder.LOGGER.error("Saved guide {} skipped: {}", file, e.getMessage());
                    }
                }
            } catch (IOException e) {
                Ponder.LOGGER.error("Saved guides could not be listed: {}", e.getMessage());
            }
        }
        pages.forEach((id, location) -> {
            try {
                Path saved = path(id);
                String source;
                String markdown;
                if (Files.isRegularFile(saved)) {
                    source = PonderJsonLoader.gameDirectory().toAbsolutePath().normalize().relativize(saved.toAbsolutePath().normalize()).toString();
                    markdown = Files.readString(saved);
                } else {
                    Resource resource = location != null ? read(new ResourceLocation(location)) : readLocalized(id, ".md");
                    source = resource.id().toString();
                    markdown = new String(resource.bytes(), StandardCharsets.UTF_8);
                }
                registry.register(MarkdownTutorialCompiler.compile(id, markdown, source));
            } catch (IOException | RuntimeException e) {
                Ponder.LOGGER.error("Guide page {} skipped: {}", id, e.getMessage());
            }
        });
    }

    /** A resource read, and which one it was. */
    private record Resource(ResourceLocation id, byte[] bytes) {
    }

    /** The current language's resource if it exists, else the language-neutral one. */
    private static Resource readLocalized(ResourceLocation id, String suffix) throws IOException {
        try {
            return read(new ResourceLocation(id.func_110624_b(), "ponder/guides/" + language.get() + "/" + id.func_110623_a() + suffix));
        } catch (FileNotFoundException missing) {
            return read(new ResourceLocation(id.func_110624_b(), "ponder/guides/" + id.func_110623_a() + suffix));
        }
    }

    private static Resource read(ResourceLocation resource) throws IOException {
        try (InputStream in = open(resource)) {
            if (in == null) throw new FileNotFoundException(resource.toString());
            byte[] bytes = in.readNBytes(MarkdownTutorialCompiler.MAX_CHARACTERS * 4 + 1);
            if (bytes.length > MarkdownTutorialCompiler.MAX_CHARACTERS * 4) throw new IOException(resource + " is too large");
            return new Resource(resource, bytes);
        }
    }

    private static InputStream open(ResourceLocation resource) throws IOException {
        ResourceOpener resources = opener;
        if (resources == null) throw new FileNotFoundException(resource + " (no resource provider)");
        return resources.open(resource);
    }

    private static Path root() {
        return PonderJsonLoader.gameDirectory().resolve("scripts/ponder/guides");
    }
}
