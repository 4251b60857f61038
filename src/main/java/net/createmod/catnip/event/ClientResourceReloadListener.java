/*
 * Abstract base that routes the reload callback to onReload. The callback is final, so subclasses
 * add their logic only through onReload.
 */
package net.createmod.catnip.event;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public abstract class ClientResourceReloadListener implements IResourceManagerReloadListener {

	@Override
	public final void func_110549_a(IResourceManager resourceManager) {
		onReload(resourceManager);
	}

	protected abstract void onReload(IResourceManager resourceManager);
}
