/*
 * Turns guide media source strings into input streams, file paths or file URIs. A local: prefix
 * maps to a file confined under scripts/ponder/media, http and https open a URL connection, and
 * anything else is read as a game resource. Videos that are neither quest media nor local are
 * copied into a cache directory under the SHA-256 of the source and returned as a file URI.
 */
package net.createmod.ponder.client.guide;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.createmod.ponder.compat.ftbquests.FTBQuestBridge;
import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class GuideMediaSources {
    private GuideMediaSources() {}
    public static Path root() { return Minecraft.func_71410_x().field_71412_D.toPath().resolve("scripts/ponder/media").toAbsolutePath().normalize(); }

    public static Path local(String name) throws IOException {
        Path root = root(); Path file = root.resolve(name).normalize();
        // Rejects names that normalize outside the root, and any name containing "..", even if
        // normalization would keep it inside.
        if (!file.startsWith(root) || name.contains("..")) throw new IOException("Media path escaped scripts/ponder/media");
        // Walks from the file up to the root itself and refuses if any component on that path is a
        // symbolic link.
        for (Path p = file; p != null && p.startsWith(root); p = p.getParent()) if (Files.isSymbolicLink(p)) throw new IOException("Media symlinks are unsupported");
        if (!Files.isRegularFile(file)) throw new FileNotFoundException(name);
        return file;
    }

    public static InputStream openImage(String source) throws IOException {
        if (source.startsWith("local:")) return Files.newInputStream(local(source.substring("local:".length())));
        if (source.startsWith("http://") || source.startsWith("https://")) {
            URLConnection connection = URI.create(source).toURL().openConnection();
            // Eight-second connect and read timeouts bound how long the calling decode thread can
            // wait.
            connection.setConnectTimeout(8_000); connection.setReadTimeout(8_000);
            return connection.getInputStream();
        }
        return Minecraft.func_71410_x().func_110442_L().func_110536_a(new ResourceLocation(source)).func_110527_b();
    }

    public static CompletableFuture<Path> questMedia(String source) throws ReflectiveOperationException {
        // Null tells resolveVideo that the source is not quest media.
        return source.startsWith("media:") ? FTBQuestBridge.resolveMedia(source.substring("media:".length())) : null;
    }

    public static String resolveVideo(String source, CompletableFuture<Path> quest) throws Exception {
        // Blocks for up to 45 seconds on the quest download; a timeout throws TimeoutException to
        // the caller.
        if (quest != null) return quest.get(45L, TimeUnit.SECONDS).toAbsolutePath().toUri().toString();
        if (source.startsWith("local:")) return local(source.substring("local:".length())).toUri().toString();
        Path cache = Minecraft.func_71410_x().field_71412_D.toPath().resolve("config/ponder/.media-cache");
        Files.createDirectories(cache);
        // With no dot, lastIndexOf gives -1 and the whole source is taken, so
        // "mod:videos/intro.webm" keeps webm but "mod:videos/intro" fails the pattern and falls
        // back to mp4.
        String extension = source.substring(source.lastIndexOf('.') + 1);
        if (!extension.matches("[a-zA-Z0-9]{1,8}")) extension = "mp4";
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8)));
        Path file = cache.resolve(hash + "." + extension);
        // Writing to a temp file and moving it afterwards keeps a failed or cancelled copy from
        // appearing under the hashed name; the copy runs on every call and replaces any earlier
        // one.
        Path temp = Files.createTempFile(cache, "video-", ".tmp");
        try (InputStream in = Minecraft.func_71410_x().func_110442_L().func_110536_a(new ResourceLocation(source)).func_110527_b(); OutputStream out = Files.newOutputStream(temp)) {
            byte[] data = new byte[65_536]; long total = 0; int read;
            while ((read = in.read(data)) >= 0) {
                // Interruption is checked once per 64 KiB chunk, so a cancelled loader stops
                // within one chunk.
                if (Thread.currentThread().isInterrupted()) throw new IOException("Video loading cancelled");
                // The running total is checked before each write, so the temp file never grows
                // past 256 MiB.
                total += read; if (total > 256L * 1024L * 1024L) throw new IOException("Video resource exceeds 256 MiB");
                out.write(data, 0, read);
            }
        } catch (Exception error) { Files.deleteIfExists(temp); throw error; }
        Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        return file.toAbsolutePath().toUri().toString();
    }
}
