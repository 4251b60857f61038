// Stand-in for the loader's mod metadata (headless; not the real code).
package net.minecraftforge.fml.common;

public interface ModContainer {
    String getModId();

    String getName();

    String getVersion();

    /** The @Mod instance, or null for an installed mod known only by id. */
    Object getMod();

    /** From @Mod(guiFactory), may be empty. */
    String getGuiFactory();
}
