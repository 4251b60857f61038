package net.createmod.ponder.config;

import net.createmod.catnip.config.ConfigValue;

/** The client config, kept in config/ponder-client.cfg. */
public class CClient {
    public enum TutorialPresentation { GUIDE, ANIMATION }

    public final ConfigValue<TutorialPresentation> preferredPresentation = new ConfigValue<>(TutorialPresentation.ANIMATION);
    // Material panel positions, 0..10000 along the free travel; -1 is the default spot.
    public final ConfigValue<Integer> materialHudX = new ConfigValue<>(-1);
    public final ConfigValue<Integer> materialHudY = new ConfigValue<>(-1);
    public final ConfigValue<Integer> materialInventoryX = new ConfigValue<>(-1);
    public final ConfigValue<Integer> materialInventoryY = new ConfigValue<>(-1);
}
