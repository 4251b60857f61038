// Stand-in for the game's IResourceManager (headless; not the real code).
package net.minecraft.client.resources;

import java.io.IOException;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

public interface IResourceManager {
    IResource func_110536_a(ResourceLocation location) throws IOException;

    Set<String> getResourceDomains();
}
