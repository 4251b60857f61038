/*
 * Sets up the client side of the mod across three Forge loading phases. preInit registers the
 * client config (only if none exists yet), keybinds, event handlers and the projection command.
 * init plugs client implementations into shared services: the element factory, translations, and
 * the guide and structure resource providers. It also adds a resource reload listener that clears
 * client caches. loadComplete sets guidesReady, which that listener reads to decide whether a
 * reload also rebuilds the guide registration, and editor captures are passed on to
 * EditorWorkspace.
 */
package net.createmod.ponder.client;

import java.io.File;
import java.io.FileNotFoundException;

import net.createmod.catnip.config.ConfigRegistry;
import net.createmod.catnip.config.ConfigType;
import net.createmod.catnip.event.ClientResourceReloadListener;
import net.createmod.catnip.ghostblock.GhostBlocks;
import net.createmod.catnip.outliner.Outliner;
import net.createmod.catnip.render.SuperByteBufferCache;
import net.createmod.ponder.CommonProxy;
import net.createmod.ponder.Ponder;
import net.createmod.ponder.PonderClient;
import net.createmod.ponder.client.editor.EditorClientEvents;
import net.createmod.ponder.client.editor.EditorWorkspace;
import net.createmod.ponder.client.projection.ProjectionCommand;
import net.createmod.ponder.client.projection.ProjectionOverlay;
import net.createmod.ponder.client.projection.ProjectionPlacementEvents;
import net.createmod.ponder.config.CClient;
import net.createmod.ponder.enums.PonderKeybinds;
import net.createmod.ponder.foundation.PonderElementFactories;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.registration.PonderLocalization;
import net.createmod.ponder.foundation.structure.PonderStructureLoader;
import net.createmod.ponder.guide.GuideSources;
import net.createmod.ponder.render.SectionRenderCache;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLLoadCompleteEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class ClientProxy extends CommonProxy {
    /**
     * One instance serves both the Forge event bus and the FML bus, so any state it keeps is
     * shared between the events it receives from each.
     */
    private final PonderClientEvents events = new PonderClientEvents();

    /**
     * Starts false and is set only in loadComplete, so resource reloads during earlier loading
     * phases skip the guide rebuild.
     */
    private boolean guidesReady;

    @Override
    public void preInit(FMLPreInitializationEvent event) {
        super.preInit(event);

        File configFile = new File(event.getModConfigurationDirectory(), "ponder-client.cfg");
        // The check keeps a repeated preInit from replacing a CClient that is already registered
        // under this mod ID with a new one.
        if (ConfigRegistry.get(Ponder.MOD_ID, ConfigType.CLIENT) == null) {
            ConfigRegistry.register(Ponder.MOD_ID, ConfigType.CLIENT, new CClient(), configFile);
        }

        PonderKeybinds.register(ClientRegistry::registerKeyBinding);

        MinecraftForge.EVENT_BUS.register(events);
        MinecraftForge.EVENT_BUS.register(ProjectionOverlay.INSTANCE);
        MinecraftForge.EVENT_BUS.register(new ProjectionPlacementEvents());
        // The projection command is handed to the client command handler.
        ClientCommandHandler.instance.func_71560_a(new ProjectionCommand());
        FMLCommonHandler.instance().bus().register(events);
        MinecraftForge.EVENT_BUS.register(new EditorClientEvents());
    }

    @Override
    public void init(FMLInitializationEvent event) {
        super.init(event);
        PonderClient.init();

        PonderElementFactories.set(new ClientPonderElementFactory());

        /* Translation keys are resolved through the client's I18n. */
        PonderIndex.setTranslationProvider(new PonderLocalization.TranslationProvider() {
            @Override
            public String translate(String key, Object... parameters) {
                return I18n.func_135052_a(key, parameters);
            }
        });

        // The manager is fetched once here only for the instanceof check below; the provider
        // lambdas look it up again on every call rather than keeping this reference.
        IResourceManager manager = Minecraft.func_71410_x().func_110442_L();

        /*
         * Guide resources come from the client resource manager; the second supplier yields the
         * current language code.
         */
        GuideSources.setResourceProvider(
                id -> Minecraft.func_71410_x().func_110442_L().func_110536_a(id).func_110527_b(),
                () -> Minecraft.func_71410_x().func_135016_M().func_135041_c().func_135034_a());

        /* Structure resources come from the client resource manager; a missing one yields null. */
        PonderStructureLoader.setResourceProvider(id -> {
            try {
                return Minecraft.func_71410_x().func_110442_L().func_110536_a(id).func_110527_b();
            } catch (FileNotFoundException missing) {
                return null;
            }
        });

        // If the manager is not reloadable, no listener is added, and none of these caches is
        // cleared on a resource reload.
        if (manager instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) manager).func_110542_a(new ClientResourceReloadListener() {
                @Override
                protected void onReload(IResourceManager resourceManager) {
                    // Client-side visuals and render caches are cleared first. Structure caches
                    // are then invalidated before any guide reload runs, so that reload cannot
                    // find stale entries in the structure loader's cache.
                    GhostBlocks.getInstance().clear();
                    Outliner.getInstance().clear();
                    SuperByteBufferCache.getInstance().invalidate();
                    SectionRenderCache.invalidateAll();
                    PonderClient.invalidateRenderers();
                    PonderStructureLoader.invalidateCaches();
                    /*
                     * Guides are only reloaded once mod loading has completed; a failed reload
                     * keeps the previous registration.
                     */
                    if (guidesReady) {
                        try {
                            // Any RuntimeException is logged and swallowed, so a broken guide does
                            // not abort the rest of the resource reload.
                            PonderIndex.reload();
                        } catch (RuntimeException failure) {
                            Ponder.LOGGER.error("Ponder guide reload failed; retaining previous registration", failure);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void loadComplete(FMLLoadCompleteEvent event) {
        // Only sets the flag and starts no reload, so guides are first rebuilt at the next
        // resource reload after loading completes.
        guidesReady = true;
    }

    @Override
    public void receiveEditorCapture(long requestId, byte[] png, String error) {
        // The request ID, image bytes and error are forwarded unchanged; matching them to the
        // pending request is left to EditorWorkspace.
        EditorWorkspace.receiveCapture(requestId, png, error);
    }
}
