/*
 * Element whose fade-aware render is primary; the two-argument form passes fade 1.
 */
package net.createmod.catnip.gui.element;

public interface FadableScreenElement extends ScreenElement {
    void render(int x, int y, float fade);

    default void render(int x, int y) {
        render(x, y, 1);
    }
}
