/*
 * Loads guide images off the render thread and draws them scaled to fit, centred in a requested
 * box. When the FTB Quests bridge is present, every source without the local: prefix goes to it
 * first, and reflective or linkage failures fall back to the code below. Otherwise draw() starts
 * an asynchronous decode on a two-thread daemon pool the first time it sees a source. Later calls
 * poll that future and turn a finished image into a registered dynamic texture. Entries sit in an
 * access-ordered map capped at eight, so the least recently used source is cancelled and its
 * texture deleted; close() releases them all.
 */
package net.createmod.ponder.client.guide;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.createmod.ponder.compat.ftbquests.FTBQuestBridge;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Decodes local, remote, resource or FTB Quest images without blocking draw().
 */
@SideOnly(Side.CLIENT)
public final class GuideImages implements AutoCloseable {
    /**
     * Daemon threads, so pending decodes do not keep the JVM alive on exit.
     */
    private static final ExecutorService IO = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "Ponder guide images"); t.setDaemon(true); return t;
    });
    /**
     * Access order (the third argument, true) makes iteration start at the least recently used
     * source, which the trimming loop in draw() evicts first.
     */
    private final Map<String, Entry> entries = new LinkedHashMap<>(16, 0.75F, true);

    private static final class Entry {
        CompletableFuture<BufferedImage> pending;
        ResourceLocation texture;
        int width, height;
        /**
         * Empty means no failure has been recorded; draw() returns this as its status text.
         */
        String error = "";
    }

    private boolean ftb(String source) {
        return !source.startsWith("local:") && FTBQuestBridge.available();
    }

    /**
     * Returns {0, 0} until draw() has turned the image into a texture, because width and height
     * are only set then.
     */
    public int[] dimensions(String source) {
        if (ftb(source)) {
            try { return FTBQuestBridge.imageSize(source); } catch (ReflectiveOperationException | LinkageError ignored) {}
        }
        Entry entry = entries.get(source);
        return entry == null ? new int[] { 0, 0 } : new int[] { entry.width, entry.height };
    }

    public String draw(String source, int x, int y, int w, int h) {
        if (ftb(source)) {
            try { FTBQuestBridge.drawImage(source, x, y, w, h); return ""; } catch (ReflectiveOperationException | LinkageError ignored) {}
        }
        // These quest-only prefixes reach here only when the bridge is absent or has failed, and
        // they have no local fallback.
        if (source.startsWith("media:") || source.startsWith("asset:")) return I18n.func_135052_a("ponder.guide.quest_media_missing");
        Entry entry = entries.computeIfAbsent(source, key -> {
            Entry created = new Entry();
            created.pending = CompletableFuture.supplyAsync(() -> {
                try (InputStream input = GuideMediaSources.openImage(key)) {
                    // Reading one byte past the 8 MiB limit detects oversize input without
                    // buffering the rest of the stream.
                    byte[] bytes = input.readNBytes(8 * 1024 * 1024 + 1);
                    if (bytes.length > 8 * 1024 * 1024) throw new IOException("Image exceeds 8 MiB");
                    try (ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
                        Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
                        if (!readers.hasNext()) throw new IOException("Unsupported image");
                        ImageReader reader = readers.next();
                        try {
                            reader.setInput(stream);
                            int imageWidth = reader.getWidth(0), imageHeight = reader.getHeight(0);
                            // The long multiply avoids int overflow; 4194304 is 2048 × 2048, so
                            // for example 4096 × 1025 is rejected before any pixels are decoded.
                            if (imageWidth < 1 || imageHeight < 1 || (long) imageWidth * imageHeight > 4194304L)
                                throw new IOException("Image exceeds 4 megapixels");
                            return reader.read(0);
                        } finally { reader.dispose(); }
                    }
                } catch (IOException | RuntimeException ex) { throw new CompletionException(ex); }
            }, IO);
            return created;
        });
        // Only the first poll after completion converts the result; pending is then null, and the
        // texture and error checks stop it from being dereferenced again.
        if (entry.texture == null && entry.error.isEmpty() && entry.pending.isDone()) {
            try {
                BufferedImage image = entry.pending.join();
                entry.width = image.getWidth(); entry.height = image.getHeight();
                entry.texture = Minecraft.func_71410_x().func_110434_K().func_110578_a("ponder_guide", new DynamicTexture(image));
                entry.pending = null;
            } catch (CompletionException failure) {
                entry.error = I18n.func_135052_a("ponder.guide.image_failed");
                entry.pending = null;
            }
        }
        if (entry.texture != null) {
            // Keeps the aspect ratio: a 200 × 100 image in a 50 × 50 box gives scale 0.25, so it
            // is drawn 50 × 25 and offset 12 pixels down to centre it.
            float scale = Math.min((float) w / entry.width, (float) h / entry.height);
            int iw = Math.max(1, (int) (entry.width * scale)), ih = Math.max(1, (int) (entry.height * scale));
            Minecraft.func_71410_x().func_110434_K().func_110577_a(entry.texture);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            Gui.func_146110_a(x + (w - iw) / 2, y + (h - ih) / 2, 0.0F, 0.0F, iw, ih, iw, ih);
        }
        // Trimming runs after drawing, when the current entry has just become the most recent, so
        // it is evicted last.
        while (entries.size() > 8) {
            Iterator<Map.Entry<String, Entry>> iterator = entries.entrySet().iterator();
            Map.Entry<String, Entry> oldest = iterator.next(); release(oldest.getValue()); iterator.remove();
        }
        // Empty string means drawn, the loading message covers a pending decode, and any other
        // value is the recorded error.
        return entry.error.isEmpty() && entry.texture == null ? I18n.func_135052_a("ponder.guide.media_loading") : entry.error;
    }

    private void release(Entry e) {
        // CompletableFuture.cancel does not interrupt a decode already running; the future
        // completes as cancelled and the image is discarded.
        if (e.pending != null) e.pending.cancel(true);
        if (e.texture != null) Minecraft.func_71410_x().func_110434_K().func_147645_c(e.texture);
    }

    @Override public void close() { entries.values().forEach(this::release); entries.clear(); }
}
