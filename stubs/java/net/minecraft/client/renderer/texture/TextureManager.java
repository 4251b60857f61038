// Stand-in for the game's TextureManager (headless: registers dynamic textures, remembers the bound one).
package net.minecraft.client.renderer.texture;

import java.util.*;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import org.lwjgl.opengl.GL11;

public class TextureManager {
    private final IResourceManager resources;
    private final Map<ResourceLocation, DynamicTexture> dynamic = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Set<ResourceLocation> missing = new HashSet<>();
    private ResourceLocation bound;

    public TextureManager(IResourceManager resources) {
        this.resources = resources;
    }

    public void func_110577_a(ResourceLocation resource) {
        bound = resource;
        DynamicTexture texture = dynamic.get(resource);
        if (texture != null) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getGlTextureId());
            return;
        }

        // A texture that is not dynamic is only checked for existence, never bound; the game's
        // manager loads it and binds a missing-texture image on failure.
        if (!missing.contains(resource)) {
            try {
                resources.func_110536_a(resource).func_110527_b().close();
            } catch (java.io.IOException e) {
                missing.add(resource);
                System.err.println("[textures] missing texture " + resource);
            }
        }
    }

    public ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        int n = counters.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("dynamic/" + name + "_" + n);
        dynamic.put(location, texture);
        return location;
    }

    public void func_147645_c(ResourceLocation textureLocation) {
        DynamicTexture texture = dynamic.remove(textureLocation);
        if (texture != null) texture.delete();
    }

}
