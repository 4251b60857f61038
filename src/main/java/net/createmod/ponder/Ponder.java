/*
 * Holds the mod's constant identifiers, a shared logger and a shared Random, and builds resource
 * locations; the private constructor stops instantiation.
 */
package net.createmod.ponder;

import java.util.Random;

import net.minecraft.util.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Ponder {

    public static final String MOD_ID = "ponder-legacy";
    public static final String CONTENT_NAMESPACE = "ponder";
    public static final String MOD_NAME = "Ponder Legacy";
    public static final String VERSION = "1.6.2";

    public static final Logger LOGGER = LogManager.getLogger(MOD_NAME);

    public static final Random RANDOM = new Random();

    private Ponder() {
    }

    /**
     * Uses CONTENT_NAMESPACE rather than MOD_ID, so asResource("intro") gives ponder:intro.
     */
    public static ResourceLocation asResource(String path) {
        return new ResourceLocation(CONTENT_NAMESPACE, path);
    }

}
