package net.createmod.ponder;

import net.createmod.ponder.compat.crafttweaker.PonderCraftTweakerCompat;
import net.createmod.ponder.editor.EditorExamples;
import net.createmod.ponder.editor.EditorNetwork;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLLoadCompleteEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

/** Both sides: the editor channel, the CraftTweaker bridge and the editor example pack. */
public class CommonProxy {
    public void preInit(FMLPreInitializationEvent event) {
        EditorNetwork.register();
        PonderCraftTweakerCompat.initialize();
        EditorExamples.install(event.getModConfigurationDirectory().getParentFile());
    }

    public void init(FMLInitializationEvent event) {
    }

    public void loadComplete(FMLLoadCompleteEvent event) {
    }

    /** Capture results only reach clients, so the server side ignores them. */
    public void receiveEditorCapture(long requestId, byte[] data, String error) {
    }
}
