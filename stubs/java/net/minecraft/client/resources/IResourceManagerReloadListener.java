// Stand-in for the game's IResourceManagerReloadListener (headless; not the real code).
package net.minecraft.client.resources;

public interface IResourceManagerReloadListener {
    void func_110549_a(IResourceManager resourceManager);
}
