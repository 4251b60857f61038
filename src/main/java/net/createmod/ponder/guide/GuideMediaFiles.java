package net.createmod.ponder.guide;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;

/** Picks out media files and brings a chosen one into the media folder as a local: source. */
public final class GuideMediaFiles {
    private static final Set<String> IMAGES = Set.of("png", "jpg", "jpeg", "gif", "bmp");
    private static final Set<String> VIDEOS = Set.of("mp4", "webm", "mkv", "mov", "m4v");

    private GuideMediaFiles() {
    }

    /** By extension: the images ImageIO reads, or the usual video containers. */
    public static boolean accepts(Path file, MarkdownMedia.Type type) {
        String name = file.getFileName().toString();
        int dot = name.lastIndexOf('.');
        return dot > 0 && (type == MarkdownMedia.Type.IMAGE ? IMAGES : VIDEOS).contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * A file already under mediaRoot is used where it is; any other is copied in under a name the
     * compiler accepts, numbered when a different file has that name. Images are limited to 8 MiB,
     * videos to 256 MiB; symlinks are refused.
     */
    public static String importFile(Path mediaRoot, Path chosen, MarkdownMedia.Type type) throws IOException {
        Path root = mediaRoot.toAbsolutePath().normalize(), file = chosen.toAbsolutePath().normalize();
        if (!Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)) throw new IOException("Not a regular file: " + chosen);
        if (!accepts(file, type)) throw new IOException("Not an accepted " + type.name().toLowerCase(Locale.ROOT) + " file: " + file.getFileName());
        long limit = (type == MarkdownMedia.Type.IMAGE ? 8L : 256L) * 1024 * 1024;
        if (Files.size(file) > limit) throw new IOException(file.getFileName() + " exceeds " + (limit >> 20) + " MiB");
        String relative = root.relativize(file).toString().replace('\\', '/');
        if (file.startsWith(root) && relative.matches("[a-zA-Z0-9_./ -]+") && !relative.contains("..")) return "local:" + relative;
        Files.createDirectories(root);
        // Every dot but the extension's becomes '_', so no ".." can form and the extension stays.
        String name = file.getFileName().toString().replaceAll("[^a-zA-Z0-9_. -]", "_").replaceAll("\\.(?=.*\\.)", "_");
        String base = name.substring(0, name.lastIndexOf('.')), extension = name.substring(base.length());
        for (int n = 1; ; n++) {
            Path target = root.resolve(name);
            if (!Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
                Files.copy(file, target);
                return "local:" + name;
            }
            if (Files.isRegularFile(target, LinkOption.NOFOLLOW_LINKS) && Files.mismatch(target, file) == -1) return "local:" + name;
            name = base + "_" + n + extension;
        }
    }
}
