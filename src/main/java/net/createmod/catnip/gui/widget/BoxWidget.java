/*
 * Widget that draws a filled rectangle with a one-pixel border, tinting the fill lighter while the
 * mouse is over it. Colors start at fixed defaults, and colors() replaces both and returns the
 * widget for chaining.
 */
package net.createmod.catnip.gui.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

public class BoxWidget extends AbstractSimiWidget {

	private int background = 0xAA101010;
	private int border = 0xFF606060;

	public BoxWidget(int id, int x, int y, int width, int height) {
		super(id, x, y, width, height, "");
	}

	/**
	 * Both values are read with alpha in the top byte and red, green and blue below it, the layout
	 * brighten relies on.
	 */
	public BoxWidget colors(int background, int border) {
		this.background = background;
		this.border = border;
		return this;
	}

	@Override
	public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
		if (!this.field_146125_m)
			return;
		// Left and top edges count as inside, right and bottom do not: x runs from field_146128_h
		// up to, but not including, field_146128_h + field_146120_f.
		this.field_146123_n = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
				&& mouseX < this.field_146128_h + this.field_146120_f
				&& mouseY < this.field_146129_i + this.field_146121_g;

		Gui.func_73734_a(this.field_146128_h, this.field_146129_i,
				this.field_146128_h + this.field_146120_f, this.field_146129_i + this.field_146121_g,
				this.field_146123_n ? brighten(this.background) : this.background);

		// The four border strips (top, bottom, left, right) are drawn after the fill, so they
		// cover its outermost pixels.
		Gui.func_73734_a(this.field_146128_h, this.field_146129_i, this.field_146128_h + this.field_146120_f,
				this.field_146129_i + 1, this.border);
		Gui.func_73734_a(this.field_146128_h, this.field_146129_i + this.field_146121_g - 1,
				this.field_146128_h + this.field_146120_f, this.field_146129_i + this.field_146121_g, this.border);
		Gui.func_73734_a(this.field_146128_h, this.field_146129_i, this.field_146128_h + 1,
				this.field_146129_i + this.field_146121_g, this.border);
		Gui.func_73734_a(this.field_146128_h + this.field_146120_f - 1, this.field_146129_i,
				this.field_146128_h + this.field_146120_f, this.field_146129_i + this.field_146121_g, this.border);
	}

	/**
	 * Each channel gains 20, capped at 255, and alpha is kept: the default 0xAA101010 has 0x10
	 * (16) per channel, which becomes 36 (0x24), giving 0xAA242424.
	 */
	private static int brighten(int color) {
		int r = Math.min(255, ((color >> 16) & 0xFF) + 20);
		int g = Math.min(255, ((color >> 8) & 0xFF) + 20);
		int b = Math.min(255, (color & 0xFF) + 20);
		return (color & 0xFF000000) | (r << 16) | (g << 8) | b;
	}
}
