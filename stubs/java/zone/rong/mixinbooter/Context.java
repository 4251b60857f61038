// Stand-in for the mixin bootstrapper's queueing context (headless; not the real code).
package zone.rong.mixinbooter;

import net.minecraftforge.fml.common.Loader;

public class Context {
    private final String mixinConfig;

    public Context(String mixinConfig) {
        this.mixinConfig = mixinConfig;
    }

    public String mixinConfig() {
        return mixinConfig;
    }

    /** Backed by the loader's mod list (including the standin.mods property). */
    public boolean isModPresent(String modId) {
        return Loader.isModLoaded(modId);
    }
}
