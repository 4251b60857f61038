/*
 * Client-side screen holding a search field above a ConfigScreenList, plus a button with id 2000
 * that, like the Escape key, hands control back to the screen given at construction. Keys the
 * search field accepts re-filter the list with its text. func_73866_w_ must run before the other
 * handlers, because it creates both the field and the list they dereference.
 */
package net.createmod.catnip.config.ui;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public class ConfigModListScreen extends GuiScreen {

	/**
	 * May be null; both return paths pass it to func_147108_a unchanged.
	 */
	@Nullable
	private final GuiScreen parent;
	private ConfigScreenList list;
	private ConfigTextField search;

	public ConfigModListScreen(@Nullable GuiScreen parent) {
		this.parent = parent;
	}

	@Override
	public void func_73866_w_() {
		// Key repeat stays on until func_146281_b turns it off again.
		Keyboard.enableRepeatEvents(true);
		// Clearing first means repeated calls leave a single Done button.
		this.field_146292_n.clear();

		// Centred 300 wide: with field_146294_l of 400, x is 50 and the field spans 50 to 350.
		this.search = new ConfigTextField(20, this.field_146289_q, this.field_146294_l / 2 - 150, 20, 300, 18);
		this.search.setHint("Search mods");

		this.list = new ConfigScreenList(this.field_146297_k, this, this.field_146294_l, this.field_146295_m, 45, this.field_146295_m - 35, 28);

		// Id 2000 is the one func_146284_a matches to go back to the parent.
		this.field_146292_n.add(new GuiButton(2000, this.field_146294_l / 2 - 50, this.field_146295_m - 27, 100, 20, "Done"));
	}

	@Override
	public void func_146281_b() {
		Keyboard.enableRepeatEvents(false);
		super.func_146281_b();
	}

	@Override
	protected void func_146284_a(GuiButton button) {
		if (button.field_146127_k == 2000) {
			this.field_146297_k.func_147108_a(this.parent);
		}
	}

	@Override
	protected void func_73869_a(char typedChar, int keyCode) throws IOException {
		// Escape returns to the parent, which may be null.
		if (keyCode == Keyboard.KEY_ESCAPE) {
			this.field_146297_k.func_147108_a(this.parent);
		} else if (this.search.func_146201_a(typedChar, keyCode)) {
			this.list.setFilter(this.search.func_146179_b());
		} else {
			super.func_73869_a(typedChar, keyCode);
		}
	}

	@Override
	protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
		// The search field sees every click, wherever it lands, and the superclass handler still
		// runs afterward.
		this.search.func_146192_a(mouseX, mouseY, mouseButton);
		super.func_73864_a(mouseX, mouseY, mouseButton);
	}

	@Override
	public void func_146274_d() throws IOException {
		super.func_146274_d();
		this.list.func_178039_p();
	}

	@Override
	public void func_73876_c() {
		this.search.func_146178_a();
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		// The background comes first and super comes last, so the superclass drawing sits on top
		// of the list and the search field.
		this.func_146276_q_();
		this.func_73732_a(this.field_146289_q, "Mod Configuration", this.field_146294_l / 2, 7, 16777215);
		this.list.func_148128_a(mouseX, mouseY, partialTicks);
		this.search.func_146194_f();
		super.func_73863_a(mouseX, mouseY, partialTicks);
	}

	@Override
	public boolean func_73868_f() {
		return true;
	}
}
