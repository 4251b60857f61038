package net.createmod.ponder;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client start-up, and the generation of scene renderers: open viewers build theirs anew when it
 * changes (after a resource reload).
 */
@SideOnly(Side.CLIENT)
public final class PonderClient {
    private static int rendererGeneration;

    private PonderClient() {
    }

    public static void init() {
        Ponder.LOGGER.debug("Ponder client initialized");
    }

    public static void invalidateRenderers() {
        rendererGeneration++;
    }

    public static int rendererGeneration() {
        return rendererGeneration;
    }
}
