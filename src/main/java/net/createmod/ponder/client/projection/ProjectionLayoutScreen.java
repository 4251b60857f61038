/*
 * Full-screen editor for dragging projection panels. It draws ProjectionOverlay.INSTANCE beneath
 * its hint and buttons, and forwards mouse press, drag, release and wheel events to it. A click
 * reaches the buttons only when the overlay does not claim it. Release is also sent when the
 * screen closes, so a drag cannot outlive the screen.
 */
package net.createmod.ponder.client.projection;

import java.io.IOException;

import net.createmod.ponder.foundation.ui.PonderButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;

@SideOnly(Side.CLIENT)
public final class ProjectionLayoutScreen extends GuiScreen {
    private final GuiScreen parent;

    public ProjectionLayoutScreen(GuiScreen parent) { this.parent = parent; }

    @Override
    public void func_73866_w_() {
        // The list is cleared first because this runs again on every resize; the two 102 px
        // buttons sit 8 px apart, centred on the screen.
        field_146292_n.clear();
        func_189646_b(new PonderButton(1, field_146294_l / 2 - 106, field_146295_m - 29, 102, 20, null).withLabel(I18n.func_135052_a("ponder.projection.reset_position")).withCallback(() -> ProjectionOverlay.INSTANCE.reset(false)));
        // A null parent closes the screen.
        func_189646_b(new PonderButton(2, field_146294_l / 2 + 4, field_146295_m - 29, 102, 20, null).withLabel(I18n.func_135052_a("ponder.guide.back")).withCallback(() -> field_146297_k.func_147108_a(parent)));
    }

    /**
     * The overlay is drawn first, then the hint 14 px above the buttons, then super draws the
     * buttons on top.
     */
    @Override public void func_73863_a(int mx, int my, float partial) { ProjectionOverlay.INSTANCE.draw(this, field_146294_l, field_146295_m, mx, my); func_73732_a(field_146289_q, I18n.func_135052_a("ponder.projection.layout_hint"), field_146294_l / 2, field_146295_m - 43, 0xFFD4ECE6); super.func_73863_a(mx, my, partial); }
    @Override protected void func_73864_a(int mx, int my, int b) throws IOException { if (!ProjectionOverlay.INSTANCE.mouseDown(this, mx, my, b)) super.func_73864_a(mx, my, b); }
    @Override protected void func_146273_a(int mx, int my, int b, long elapsed) { ProjectionOverlay.INSTANCE.drag(this, mx, my); }
    @Override protected void func_146286_b(int mx, int my, int b) { ProjectionOverlay.INSTANCE.release(this); super.func_146286_b(mx, my, b); }
    // key code 1 is Escape
    @Override protected void func_73869_a(char c, int k) throws IOException { if (k == 1) field_146297_k.func_147108_a(parent); else super.func_73869_a(c, k); }
    @Override public void func_146281_b() { ProjectionOverlay.INSTANCE.release(this); }
    /**
     * super dispatches the mouse event first, then the wheel delta is read, and only a non-zero
     * delta is passed to scroll.
     */
    @Override public void func_146274_d() throws IOException { super.func_146274_d(); int wheel = Mouse.getEventDWheel(); if (wheel != 0) ProjectionOverlay.INSTANCE.scroll(wheel); }
    /**
     * Returning false keeps the game running while the editor is open.
     */
    @Override public boolean func_73868_f() { return false; }
}
