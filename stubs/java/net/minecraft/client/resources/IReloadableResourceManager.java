// Stand-in for the game's IReloadableResourceManager (headless; not the real code).
package net.minecraft.client.resources;

public interface IReloadableResourceManager extends IResourceManager {
    void func_110542_a(IResourceManagerReloadListener listener);

    void reload();
}
