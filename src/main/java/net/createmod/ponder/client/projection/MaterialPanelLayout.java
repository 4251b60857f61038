/*
 * Finds where a panel of a given size can sit on screen without covering obstacle rectangles, and
 * converts positions to and from a 0 to 10000 scale. place first splits the screen, less a 4 px
 * margin, into maximal free rectangles around each obstacle in turn. It then picks the free area
 * that crops the panel least and puts it nearest the preferred spot. normalize and restore are
 * inverse scalings, so a stored position keeps its relative place when the screen size changes.
 */
package net.createmod.ponder.client.projection;

import java.util.ArrayList;
import java.util.List;

public final class MaterialPanelLayout {
    private MaterialPanelLayout() {}

    /**
     * Edges are half-open: the right column and bottom row lie outside, and rectangles that only
     * touch do not intersect.
     */
    public record Rect(int x, int y, int width, int height) {
        public int right() { return x + width; }
        public int bottom() { return y + height; }
        public boolean contains(int px, int py) { return px >= x && py >= y && px < right() && py < bottom(); }
        public boolean intersects(Rect o) { return x < o.right() && right() > o.x && y < o.bottom() && bottom() > o.y; }
    }

    public static Rect place(int screenW, int screenH, int w, int h, int preferredX, int preferredY, List<Rect> obstacles) {
        List<Rect> free = new ArrayList<>();
        free.add(new Rect(4, 4, Math.max(0, screenW - 8), Math.max(0, screenH - 8)));
        for (Rect obstacle : obstacles) {
            List<Rect> next = new ArrayList<>();
            for (Rect area : free) {
                // An overlapping area is replaced by up to four strips left of, right of, above
                // and below the obstacle; the strips overlap each other, and add drops any with no
                // width or height.
                if (!area.intersects(obstacle)) { next.add(area); continue; }
                add(next, area.x, area.y, obstacle.x - area.x, area.height);
                add(next, obstacle.right(), area.y, area.right() - obstacle.right(), area.height);
                add(next, area.x, area.y, area.width, obstacle.y - area.y);
                add(next, area.x, obstacle.bottom(), area.width, area.bottom() - obstacle.bottom());
            }
            // Duplicate strips and strips lying wholly inside another strip are dropped, which
            // keeps the list small as obstacles accumulate.
            free = next.stream().distinct().filter(a -> next.stream().noneMatch(b -> a != b && b.x <= a.x && b.y <= a.y && b.right() >= a.right() && b.bottom() >= a.bottom() && !a.equals(b))).toList();
        }
        Rect best = new Rect(0, 0, 0, 0); long score = Long.MAX_VALUE;
        for (Rect area : free) {
            int rw = Math.min(w, area.width), rh = Math.min(h, area.height);
            // An area is skipped if it is shorter than 24 px or narrower than 104 px (or than w,
            // if w is smaller); if every area is skipped, an empty rect at 0,0 is returned.
            if (rw < Math.min(104, w) || rh < 24) continue;
            int x = Math.max(area.x, Math.min(area.right() - rw, preferredX));
            int y = Math.max(area.y, Math.min(area.bottom() - rh, preferredY));
            long dx = x - preferredX, dy = y - preferredY;
            // cropping height weighs most, then cropping width, then distance from the preferred spot
            long candidate = (h - rh) * 1_000_000L + (w - rw) * 100_000L + dx * dx + dy * dy;
            if (candidate < score) { score = candidate; best = new Rect(x, y, rw, rh); }
        }
        return best;
    }

    private static void add(List<Rect> areas, int x, int y, int w, int h) { if (w > 0 && h > 0) areas.add(new Rect(x, y, w, h)); }
    /**
     * Example: screen 400, panel 100, position 150 gives 150 * 10000 / 300 = 5000, and
     * restore(5000, 400, 100) gives 150 back; Math.max(1, ...) avoids dividing by zero when the
     * panel fills the screen.
     */
    public static int normalize(int position, int screen, int panel) { return Math.max(0, Math.min(10_000, (int) Math.round(position * 10_000.0 / Math.max(1, screen - panel)))); }
    public static int restore(int normalized, int screen, int panel) { return (int) Math.round(Math.max(0, Math.min(10_000, normalized)) * Math.max(0, screen - panel) / 10_000.0); }
}
