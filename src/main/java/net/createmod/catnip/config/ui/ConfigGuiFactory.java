/*
 * Plugs the config UI into Forge's mod list. The loader creates this factory from the class name
 * in PonderMod's guiFactory attribute, and createConfigGui opens the config list screen with the
 * mod list as its parent.
 */
package net.createmod.catnip.config.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.client.IModGuiFactory;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** The mod list's config button: opens the config list. */
@SideOnly(Side.CLIENT)
public class ConfigGuiFactory implements IModGuiFactory {
	@Override
	public void initialize(Minecraft mc) {
	}

	@Override
	public boolean hasConfigGui() {
		return true;
	}

	@Override
	public GuiScreen createConfigGui(GuiScreen parent) {
		return new ConfigModListScreen(parent);
	}
}
