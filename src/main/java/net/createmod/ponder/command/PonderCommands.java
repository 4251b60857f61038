package net.createmod.ponder.command;

import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

/**
 * Registers the Ponder server commands.
 */
public final class PonderCommands {
    /**
     * Only static use; no instances.
     */
    private PonderCommands() {}

    /**
     * Registers the commands during server startup.
     *
     * @param event server starting event
     * @throws IllegalArgumentException if event is null
     */
    public static void register(FMLServerStartingEvent event) {
        // Rejected before any command is created.
        if (event == null)
            throw new IllegalArgumentException("Server starting event is required");
        event.registerServerCommand(new PonderCommand());
    }
}
