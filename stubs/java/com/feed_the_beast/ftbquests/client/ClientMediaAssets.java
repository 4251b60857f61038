// Stand-in for the quest mod's media assets (headless; not the real code): names resolve under scripts/ponder/media.
package com.feed_the_beast.ftbquests.client;

import java.io.*;
import java.nio.file.*;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.fml.common.Loader;

public final class ClientMediaAssets {
    private ClientMediaAssets() {
    }

    public static Path root() {
        File gameDir = Loader.instance().getGameDir();
        return (gameDir != null ? gameDir : new File(".")).toPath().resolve("scripts/ponder/media").toAbsolutePath().normalize();
    }

    public static CompletableFuture<Path> resolve(String name) {
        try {
            return CompletableFuture.completedFuture(path(name));
        } catch (IOException | InvalidPathException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    static Path path(String name) throws IOException {
        String bare = name.startsWith("local:") ? name.substring(6) : name.startsWith("media:") ? name.substring(6) : name;
        Path root = root();
        Path file = root.resolve(bare).normalize();
        if (bare.isEmpty() || !file.startsWith(root) || file.equals(root)) {
            throw new IOException("Media name outside the media folder: " + name);
        }
        if (!Files.isRegularFile(file)) {
            throw new FileNotFoundException(name);
        }
        return file;
    }
}
