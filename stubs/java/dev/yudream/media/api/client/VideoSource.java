// Stand-in for the video player API's source (headless; not the real code): a location, probed for size and length.
package dev.yudream.media.api.client;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.file.*;
import java.util.Objects;

public class VideoSource {
    record Info(int width, int height, long durationMillis) {
    }

    private final String location;

    public VideoSource(String location) {
        this.location = Objects.requireNonNull(location, "location");
    }

    public String location() {
        return location;
    }

    public boolean isNetwork() {
        return location.matches("https?://.*|(?:BV[0-9A-Za-z]+|av[0-9]+)(?:[?].*)?");
    }

    // MP4: the movie header (mvhd) gives the length, the first track header (tkhd) with a size gives width and height.
    Info probe() throws IOException {
        Path path = location.startsWith("file:") ? Path.of(URI.create(location)) : Path.of(location);
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(path));
        if (b.limit() < 8 || b.getInt(4) != 0x66747970) throw new IOException("Unsupported video format: " + path.getFileName());
        long scale = 0, length = 0, w = 0, h = 0;
        for (int i = 4; i + 4 <= b.limit(); i++) {
            int type = b.getInt(i), body = i + 4;
            boolean v1 = body < b.limit() && b.get(body) == 1;
            if (type == 0x6d766864 && scale == 0 && body + 32 <= b.limit()) {
                scale = b.getInt(body + (v1 ? 20 : 12)) & 0xFFFFFFFFL;
                length = v1 ? b.getLong(body + 24) : b.getInt(body + 16) & 0xFFFFFFFFL;
            } else if (type == 0x746b6864 && w == 0 && body + (v1 ? 96 : 84) <= b.limit()) {
                w = (b.getInt(body + (v1 ? 88 : 76)) & 0xFFFFFFFFL) >>> 16;
                h = (b.getInt(body + (v1 ? 92 : 80)) & 0xFFFFFFFFL) >>> 16;
                if (h == 0) w = 0;
            }
        }
        if (w <= 0) throw new IOException("No video track in " + path.getFileName());
        return new Info((int) w, (int) h, scale > 0 ? length * 1000 / scale : 0);
    }
}
