/*
 * Element drawn at a position; by default the fade overload ignores fade.
 */
package net.createmod.catnip.gui.element;

public interface ScreenElement {
    void render(int x, int y);

    default void render(int x, int y, float fade) {
        render(x, y);
    }
}
