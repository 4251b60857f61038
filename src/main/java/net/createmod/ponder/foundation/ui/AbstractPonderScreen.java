/*
 * Paints the Ponder window backdrop: the full width and height in one dark colour, then a 34-pixel
 * band along the top and a 38-pixel band along the bottom in a lighter shade over it.
 */
package net.createmod.ponder.foundation.ui;

import net.createmod.catnip.gui.NavigatableSimiScreen;
import net.minecraft.client.gui.Gui;

public abstract class AbstractPonderScreen extends NavigatableSimiScreen {
    @Override
    protected void renderWindowBackground(int mouseX, int mouseY, float partialTicks) {
        Gui.func_73734_a(0, 0, field_146294_l, field_146295_m, 0xFF101215);
        Gui.func_73734_a(0, 0, field_146294_l, 34, 0xFF171B20);
        Gui.func_73734_a(0, field_146295_m - 38, field_146294_l, field_146295_m, 0xFF171B20);
    }
}
