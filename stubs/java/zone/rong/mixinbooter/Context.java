// Stand-in for the mixin bootstrapper's queueing context (headless; not the real code).
package zone.rong.mixinbooter;

import net.minecraftforge.fml.common.Loader;

public class Context {
    private final String mixinConfig;

    public Context(String mixinConfig) {
        this.mixinConfig = mixinConfig;
    }

    public boolean isModPresent(String modId) {
        return Loader.isModLoaded(modId);
    }
}
