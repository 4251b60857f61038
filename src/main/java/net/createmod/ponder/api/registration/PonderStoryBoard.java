package net.createmod.ponder.api.registration;

import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.registration.PonderLocalization;

/**
 * Writes one scene: the calls it makes on the builder are the scene's instructions. Texts it shows
 * are registered as English defaults in the scene's localization.
 */
@FunctionalInterface
public interface PonderStoryBoard {
    void program(PonderScene.SceneBuilder scene, PonderLocalization localization);
}
