package net.createmod.ponder.compat.cleanroom;

import com.cleanroommc.common.CleanroomVersion;

import java.util.Map;

import net.minecraftforge.fml.relauncher.FMLLaunchHandler;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * On Cleanroom 0.4.0 dedicated servers this plugin installs a transformer that removes Kirino's
 * mod discovery call from Forge's Loader. It does not install a replacement.
 */
@IFMLLoadingPlugin.Name("PonderCleanroom040ServerCompatibility")
@IFMLLoadingPlugin.MCVersion("1.12.2")
@IFMLLoadingPlugin.TransformerExclusions("net.createmod.ponder.compat.cleanroom.")
public final class Cleanroom040ServerPlugin implements IFMLLoadingPlugin {
    @Override
    public String[] getASMTransformerClass() {
        String version = CleanroomVersion.getVersion();
        // Only install the transformer on dedicated servers running Cleanroom 0.4.0.
        if (!FMLLaunchHandler.side().isServer()
                || !("0.4.0".equals(version) || "0.4.0-alpha".equals(version))) {
            // An empty array registers no transformer, so clients and every other Cleanroom
            // version load Forge's Loader unchanged. Both the release and the alpha version string
            // count as 0.4.0.
            return new String[0];
        }

        return new String[] { Cleanroom040ServerTransformer.class.getName() };
    }

    @Override
    public String getModContainerClass() {
        // There is no mod container, setup class or access transformer. This plugin only
        // contributes the transformer.
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map<String, Object> data) {
    }

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
