// Stand-in for the video player API's source (headless; not the real code): a location, probed for size and length.
package dev.yudream.media.api.client;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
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

    /** http(s) addresses and site video ids (BV…, av…) need the network, which the stand-in does not have. */
    public boolean isNetwork() {
        return location.startsWith("http://") || location.startsWith("https://")
                || location.matches("(?:BV[0-9A-Za-z]+|av[0-9]+)(?:[?].*)?");
    }

    /** Reads width, height and duration from an MP4 (ISO base media) file given as a file: URI or a path. */
    Info probe() throws IOException {
        Path path = location.startsWith("file:") ? Path.of(URI.create(location)) : Path.of(location);
        try (FileChannel channel = FileChannel.open(path, StandardOpenOption.READ)) {
            long size = channel.size();
            if (size < 8 || !"ftyp".equals(type(read(channel, 0, 8)))) {
                throw new IOException("Unsupported video format: " + path.getFileName());
            }
            long[] found = {0, 0, 0, 0}; // width, height, timescale, duration
            walk(channel, 0, size, found, 0);
            if (found[0] <= 0 || found[1] <= 0) {
                throw new IOException("No video track in " + path.getFileName());
            }
            long millis = found[2] > 0 ? found[3] * 1000 / found[2] : 0;
            return new Info((int) found[0], (int) found[1], millis);
        }
    }

    private static void walk(FileChannel channel, long start, long end, long[] found, int depth) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            ByteBuffer head = read(channel, pos, 8);
            long boxSize = head.getInt(0) & 0xFFFFFFFFL;
            String type = type(head);
            int header = 8;
            if (boxSize == 1) {
                boxSize = read(channel, pos + 8, 8).getLong(0);
                header = 16;
            } else if (boxSize == 0) {
                boxSize = end - pos;
            }
            if (boxSize < header || pos + boxSize > end) {
                throw new IOException("Corrupt video box " + type + " at " + pos);
            }
            long body = pos + header;
            switch (type) {
                case "moov", "trak" -> {
                    if (depth < 8) {
                        walk(channel, body, pos + boxSize, found, depth + 1);
                    }
                }
                case "mvhd" -> {
                    ByteBuffer b = read(channel, body, (int) Math.min(32, boxSize - header));
                    boolean v1 = b.get(0) == 1;
                    found[2] = b.getInt(v1 ? 20 : 12) & 0xFFFFFFFFL;
                    found[3] = v1 ? b.getLong(24) : b.getInt(16) & 0xFFFFFFFFL;
                }
                case "tkhd" -> {
                    ByteBuffer b = read(channel, body, (int) Math.min(96, boxSize - header));
                    int at = b.get(0) == 1 ? 88 : 76;
                    if (found[0] == 0 && b.limit() >= at + 8) {
                        long w = (b.getInt(at) & 0xFFFFFFFFL) >>> 16;
                        long h = (b.getInt(at + 4) & 0xFFFFFFFFL) >>> 16;
                        if (w > 0 && h > 0) {
                            found[0] = w;
                            found[1] = h;
                        }
                    }
                }
                default -> {
                }
            }
            pos += boxSize;
        }
    }

    private static ByteBuffer read(FileChannel channel, long pos, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(Math.max(0, length));
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, pos + buffer.position()) < 0) {
                throw new IOException("Truncated video file");
            }
        }
        return buffer.flip();
    }

    private static String type(ByteBuffer head) {
        return new String(new byte[] {head.get(4), head.get(5), head.get(6), head.get(7)}, StandardCharsets.ISO_8859_1);
    }
}
