// Stand-in for the loader's mod metadata (headless; not the real code).
package net.minecraftforge.fml.common;

public interface ModContainer {
    String getModId();

    String getName();

    String getVersion();

    Object getMod();

    String getGuiFactory();
}
