// Stand-in for the quest mod's image drawing (headless; not the real code): reads image sizes, records fitted draws.
package com.feed_the_beast.ftbquests.client;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import javax.imageio.*;
import javax.imageio.stream.ImageInputStream;

public final class CanvasMedia {
    public record Size(int width, int height) {
    }

    public record Draw(String source, int x, int y, int width, int height, int alpha) {
    }

    private static final List<Draw> DRAWS = new ArrayList<>();

    private CanvasMedia() {
    }

    public static Size dimensions(String source) {
        try (InputStream in = open(source)) {
            if (in == null) {
                return new Size(0, 0);
            }
            try (ImageInputStream stream = ImageIO.createImageInputStream(in)) {
                Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
                if (!readers.hasNext()) {
                    return new Size(0, 0);
                }
                ImageReader reader = readers.next();
                try {
                    reader.setInput(stream);
                    return new Size(reader.getWidth(0), reader.getHeight(0));
                } finally {
                    reader.dispose();
                }
            }
        } catch (IOException | RuntimeException e) {
            return new Size(0, 0);
        }
    }

    public static void drawFit(String source, int x, int y, int maxWidth, int maxHeight, int alpha) {
        Size size = dimensions(source);
        if (size.width() <= 0 || size.height() <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return;
        }
        double scale = Math.min((double) maxWidth / size.width(), (double) maxHeight / size.height());
        int w = Math.max(1, (int) (size.width() * scale));
        int h = Math.max(1, (int) (size.height() * scale));
        synchronized (DRAWS) {
            DRAWS.add(new Draw(source, x + (maxWidth - w) / 2, y + (maxHeight - h) / 2, w, h, alpha));
        }
    }

    public static List<Draw> draws() {
        synchronized (DRAWS) {
            return new ArrayList<>(DRAWS);
        }
    }

    private static InputStream open(String source) throws IOException {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            return null;
        }
        if (source.startsWith("media:") || source.startsWith("local:")) {
            return Files.newInputStream(ClientMediaAssets.path(source));
        }
        String id = source.startsWith("asset:") ? source.substring(6) : source;
        int colon = id.indexOf(':');
        String resource = "assets/" + (colon < 0 ? "minecraft" : id.substring(0, colon)) + "/" + id.substring(colon + 1);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return (loader != null ? loader : CanvasMedia.class.getClassLoader()).getResourceAsStream(resource);
    }
}
