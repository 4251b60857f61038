// Stand-in for LWJGL 2's Mouse (headless; events are injected by the stand-in game, not read from a device).
package org.lwjgl.input;

import java.util.*;

public class Mouse {
    private record MouseEvent(int button, boolean state, int x, int y, int dx, int dy, int dwheel) {}

    private static final Deque<MouseEvent> QUEUE = new ArrayDeque<>();
    private static final boolean[] DOWN = new boolean[16];
    private static MouseEvent current;
    private static int x, y, dwheelTotal;
    private static boolean grabbed;

    /**
     * Unlike LWJGL, which throws if Mouse.create has not run, this stub reads queued events
     * without any create call.
     */
    public static boolean next() {
        current = QUEUE.poll();
        if (current == null) return false;
        x = current.x;
        y = current.y;
        if (current.button >= 0 && current.button < DOWN.length) DOWN[current.button] = current.state;
        return true;
    }

    public static int getEventButton() {
        return current == null ? -1 : current.button;
    }

    public static boolean getEventButtonState() {
        return current != null && current.state;
    }

    public static int getEventX() {
        return current == null ? x : current.x;
    }

    public static int getEventY() {
        return current == null ? y : current.y;
    }

    public static int getEventDX() {
        return current == null ? 0 : current.dx;
    }

    public static int getEventDY() {
        return current == null ? 0 : current.dy;
    }

    public static int getEventDWheel() {
        return current == null ? 0 : current.dwheel;
    }

    public static int getX() {
        return x;
    }

    public static int getY() {
        return y;
    }

    public static boolean isButtonDown(int button) {
        return button >= 0 && button < DOWN.length && DOWN[button];
    }

    /**
     * Only a flag is stored here; LWJGL also grabs and hides the native cursor.
     */
    public static void setGrabbed(boolean grab) {
        grabbed = grab;
    }

    private static int lastQueuedX, lastQueuedY;

    public static void queueMove(int px, int py) {
        QUEUE.add(new MouseEvent(-1, false, px, py, px - lastQueuedX, py - lastQueuedY, 0));
        lastQueuedX = px;
        lastQueuedY = py;
    }

    public static void queueButton(int button, boolean pressed, int px, int py) {
        QUEUE.add(new MouseEvent(button, pressed, px, py, px - lastQueuedX, py - lastQueuedY, 0));
        lastQueuedX = px;
        lastQueuedY = py;
    }

    public static void queueWheel(int delta) {
        QUEUE.add(new MouseEvent(-1, false, lastQueuedX, lastQueuedY, 0, 0, delta));
        dwheelTotal += delta;
    }

    public static boolean hasQueuedEvents() {
        return !QUEUE.isEmpty();
    }

    public static int queuedX() {
        return lastQueuedX;
    }

    public static int queuedY() {
        return lastQueuedY;
    }

    public static boolean isQueuedButtonDown(int button) {
        boolean down = isButtonDown(button);
        for (MouseEvent e : QUEUE) if (e.button == button) down = e.state;
        return down;
    }

    public static void setCursorPosition(int px, int py) {
        x = px;
        y = py;
    }

    public static void reset(int px, int py) {
        QUEUE.clear();
        java.util.Arrays.fill(DOWN, false);
        current = null;
        x = lastQueuedX = px;
        y = lastQueuedY = py;
        dwheelTotal = 0;
        grabbed = false;
    }
}
