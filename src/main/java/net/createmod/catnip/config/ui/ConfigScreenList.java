/*
 * A scrolling list of the registered configs, narrowed by a case-insensitive substring filter over
 * each mod's display name and id. setFilter rebuilds the shown list from ConfigRegistry; drawing
 * and clicks both index into that list. A click replaces the current screen with a
 * ConfigValuesScreen for that entry.
 */
package net.createmod.catnip.config.ui;

import java.util.List;
import java.util.Locale;

import net.createmod.catnip.config.ConfigRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSlot;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** The registered configs whose mod name or id holds the filter text; a click opens one for editing. */
@SideOnly(Side.CLIENT)
public class ConfigScreenList extends GuiSlot {
	private final GuiScreen parent;
	private List<ConfigRegistry.Entry> shown;

	public ConfigScreenList(Minecraft mc, GuiScreen parent, int width, int height, int top, int bottom, int slotHeight) {
		super(mc, width, height, top, bottom, slotHeight);
		this.parent = parent;
		// Every entry contains the empty query, so all configs show at first.
		setFilter("");
	}

	public void setFilter(String query) {
		String q = query.toLowerCase(Locale.ROOT);
		shown = ConfigRegistry.all().stream()
			.filter(e -> (name(e) + " " + e.modId()).toLowerCase(Locale.ROOT).contains(q)).toList();
		// Clamps the scroll offset again, because the filtered list may now be shorter.
		bindAmountScrolled();
	}

	static String name(ConfigRegistry.Entry entry) {
		ModContainer mod = Loader.instance().getIndexedModList().get(entry.modId());
		// Falls back to the id when no loaded mod has that id.
		return mod == null ? entry.modId() : mod.getName();
	}

	@Override
	public void func_178039_p() {
		// A click may already have closed the screen this list belongs to.
		if (mc.field_71462_r == parent) super.func_178039_p();
	}

	@Override
	protected int getSize() {
		return shown.size();
	}

	@Override
	protected void elementClicked(int index, boolean doubleClick, int mouseX, int mouseY) {
		// The values screen gets the screen that holds this list as its parent, so leaving it
		// returns there.
		mc.func_147108_a(new ConfigValuesScreen(parent, shown.get(index)));
	}

	@Override
	protected boolean isSelected(int index) {
		return false;
	}

	@Override
	protected void drawBackground() {
	}

	@Override
	protected void drawSlot(int index, int x, int y, int height, int mouseX, int mouseY, float partialTicks) {
		ConfigRegistry.Entry entry = shown.get(index);
		mc.field_71466_p.func_175063_a(name(entry), x + 4, y + 2, 0xFFFFFF);
		mc.field_71466_p.func_175063_a(entry.modId() + " · " + entry.type().lowerName() + " · " + entry.file().getName(), x + 4, y + 13, 0x909090);
	}
}
