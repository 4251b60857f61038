// Stand-in for the mixin bootstrapper's late loader interface (headless; not the real code).
package zone.rong.mixinbooter;

import java.util.List;

public interface ILateMixinLoader {
    List<String> getMixinConfigs();

    default boolean shouldMixinConfigQueue(Context context) {
        return true;
    }
}
