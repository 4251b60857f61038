/*
 * The Forge entry point. Each lifecycle event is passed to a proxy chosen by side: ClientProxy on
 * the client and CommonProxy on a dedicated server. Server start registers the commands. The
 * guiFactory attribute names the class that gives the mod list its config button.
 */
package net.createmod.ponder;

import net.createmod.ponder.command.PonderCommands;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLLoadCompleteEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

/** The loader's entry: hands the lifecycle to the side's proxy and registers the server commands. */
@Mod(modid = Ponder.MOD_ID, name = Ponder.MOD_NAME, version = Ponder.VERSION, acceptedMinecraftVersions = "[1.12.2]",
        guiFactory = "net.createmod.catnip.config.ui.ConfigGuiFactory")
public class PonderMod {
    /**
     * Forge fills this before preInit with an instance of the class for the running side. The
     * client class therefore has to extend CommonProxy to fit this field.
     */
    @SidedProxy(clientSide = "net.createmod.ponder.client.ClientProxy", serverSide = "net.createmod.ponder.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        proxy.preInit(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        proxy.init(event);
    }

    @Mod.EventHandler
    public void loadComplete(FMLLoadCompleteEvent event) {
        proxy.loadComplete(event);
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // Runs at every server start, integrated or dedicated, so the commands also exist in
        // single player.
        PonderCommands.register(event);
    }
}
