// Stand-in for the loader's MouseEvent (headless; not the real code).
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.*;

@Cancelable
public class MouseEvent extends Event {
    /**
     * dx and dy have no getters here, unlike Forge's getDx and getDy.
     */
    private final int x, y, dx, dy, dwheel, button;
    private final boolean buttonstate;

    public MouseEvent(int x, int y, int dx, int dy, int button, boolean buttonstate, int dwheel) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.button = button;
        this.buttonstate = buttonstate;
        this.dwheel = dwheel;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getButton() {
        return button;
    }

    public boolean isButtonstate() {
        return buttonstate;
    }

    public int getDwheel() {
        return dwheel;
    }
}
