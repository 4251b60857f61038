/*
 * The editing screen for one registered config, with one row per value of the entry. Enum values
 * get a button that cycles to the next constant and saves at once through setText. Other values
 * get a text field whose text is applied only in func_146281_b, when the screen is left. Buttons
 * and fields use the row index as their id, which is how clicks and typed text find their value
 * again. Done and Escape both return to the parent screen.
 */
package net.createmod.catnip.config.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.config.ConfigRegistry;
import net.createmod.catnip.config.ConfigValue;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/** One config's values: enum values cycle on click, others are typed and set when the screen closes. */
@SideOnly(Side.CLIENT)
public class ConfigValuesScreen extends GuiScreen {
	private final GuiScreen parent;
	private final ConfigRegistry.Entry entry;
	private final List<Map.Entry<String, ConfigValue<?>>> values;
	private final List<ConfigTextField> fields = new ArrayList<>();

	public ConfigValuesScreen(GuiScreen parent, ConfigRegistry.Entry entry) {
		this.parent = parent;
		this.entry = entry;
		// Copied into a list so a row index always maps to the same value.
		this.values = List.copyOf(entry.values().entrySet());
	}

	@Override
	public void func_73866_w_() {
		// Lets held keys repeat while typing; it is switched off again in func_146281_b.
		Keyboard.enableRepeatEvents(true);
		// Init runs again whenever the screen is resized, so the old widgets are dropped before
		// the rows are rebuilt.
		field_146292_n.clear();
		fields.clear();
		for (int i = 0; i < values.size(); i++) {
			Object value = values.get(i).getValue().get();
			// Rows are 24 pixels apart starting at 36; for example, row i = 2 sits at y = 84,
			// right of the centre.
			int x = field_146294_l / 2 + 10, y = 36 + i * 24;
			if (value instanceof Enum<?> e) field_146292_n.add(new GuiButton(i, x, y, 140, 20, e.name()));
			else {
				ConfigTextField field = new ConfigTextField(i, field_146289_q, x + 1, y + 1, 138, 18);
				field.func_146180_a(String.valueOf(value));
				fields.add(field);
			}
		}
		// Row ids start at 0, so the Done button uses id 2000 to stay apart from them.
		field_146292_n.add(new GuiButton(2000, field_146294_l / 2 - 50, field_146295_m - 27, 100, 20, "Done"));
	}

	@Override
	protected void func_146284_a(GuiButton button) {
		if (button.field_146127_k == 2000) {
			field_146297_k.func_147108_a(parent);
			return;
		}
		// Any other id is a row index. Only enum rows have buttons, so the value here is an enum.
		ConfigValue<?> value = values.get(button.field_146127_k).getValue();
		if (value.get() instanceof Enum<?> e) {
			Enum<?>[] all = e.getDeclaringClass().getEnumConstants();
			// Wraps from the last constant to the first; for example, ordinal 2 of 3 constants
			// gives 0. setText parses the name back and triggers a save.
			value.setText(all[(e.ordinal() + 1) % all.length].name());
			button.field_146126_j = value.get().toString();
		}
	}

	// Typed values are set on leaving; text that is no value of its kind leaves the value as it was.
	@Override
	public void func_146281_b() {
		Keyboard.enableRepeatEvents(false);
		for (ConfigTextField field : fields) try {
			// The field id is the row index given in init.
			values.get(field.getId()).getValue().setText(field.func_146179_b());
		} catch (IllegalArgumentException ignored) {
		}
	}

	@Override
	protected void func_73869_a(char typedChar, int keyCode) throws IOException {
		// Switching screens through func_147108_a also calls func_146281_b on this screen, so
		// typed values are applied on Escape as well as on Done.
		if (keyCode == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent);
		else for (ConfigTextField field : fields) field.func_146201_a(typedChar, keyCode);
	}

	@Override
	protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
		// Each field updates its focus from the click before the buttons handle it.
		for (ConfigTextField field : fields) field.func_146192_a(mouseX, mouseY, mouseButton);
		super.func_73864_a(mouseX, mouseY, mouseButton);
	}

	@Override
	public void func_73876_c() {
		fields.forEach(ConfigTextField::func_146178_a);
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		func_146276_q_();
		func_73732_a(field_146289_q, ConfigScreenList.name(entry) + " · " + entry.type().lowerName(), field_146294_l / 2, 12, 0xFFFFFF);
		// Labels sit 6 pixels below their row's widget top, level with the widget's text.
		for (int i = 0; i < values.size(); i++)
			field_146289_q.func_175063_a(values.get(i).getKey(), field_146294_l / 2 - 150, 42 + i * 24, 0xE0E0E0);
		fields.forEach(ConfigTextField::func_146194_f);
		super.func_73863_a(mouseX, mouseY, partialTicks);
	}
}
