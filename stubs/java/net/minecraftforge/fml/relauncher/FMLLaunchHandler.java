// Stand-in for the loader's launch handler (headless; not the real code).
package net.minecraftforge.fml.relauncher;

import net.minecraftforge.fml.common.Loader;

public class FMLLaunchHandler {
    private FMLLaunchHandler() {
    }

    public static Side side() {
        Side side = Loader.instance().getSide();
        if (side != null) {
            return side;
        }
        return Side.valueOf(System.getProperty("standin.side", "CLIENT").trim().toUpperCase(java.util.Locale.ROOT));
    }
}
