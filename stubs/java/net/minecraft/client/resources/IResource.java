// Stand-in for the game's IResource (headless; not the real code).
package net.minecraft.client.resources;

import java.io.InputStream;


public interface IResource {
    InputStream func_110527_b();

}
