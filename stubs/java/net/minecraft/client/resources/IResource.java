// Stand-in for the game's IResource (headless; not the real code).
package net.minecraft.client.resources;

import java.io.InputStream;

import net.minecraft.util.ResourceLocation;

public interface IResource {
    InputStream func_110527_b();

    ResourceLocation getResourceLocation();
}
