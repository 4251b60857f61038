package net.createmod.catnip.gui.widget;

import net.minecraft.client.gui.GuiButton;

/**
 * Base of the catnip widgets: a vanilla button whose visible, hovered and bounds fields the
 * subclasses draw with themselves.
 */
public abstract class AbstractSimiWidget extends GuiButton {
    protected AbstractSimiWidget(int id, int x, int y, int width, int height, String text) {
        super(id, x, y, width, height, text);
    }
}
