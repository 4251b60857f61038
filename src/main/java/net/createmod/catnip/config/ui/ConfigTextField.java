/*
 * A text field that draws a grey hint when it holds no text. The hint is drawn in the same call,
 * after the normal field drawing, so it lies on top of the empty box.
 */
package net.createmod.catnip.config.ui;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiTextField;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** A text field that shows a grey hint while it is empty. */
@SideOnly(Side.CLIENT)
public class ConfigTextField extends GuiTextField {
	private final FontRenderer font;
	private String hint = "";

	public ConfigTextField(int id, FontRenderer font, int x, int y, int width, int height) {
		super(id, font, x, y, width, height);
		this.font = font;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	@Override
	public void func_146194_f() {
		super.func_146194_f();
		if (func_146179_b().isEmpty() && getVisible())
			font.func_175063_a(hint, field_146209_f + 4, field_146210_g + (height - 8) / 2, 0xFF707070);
	}
}
