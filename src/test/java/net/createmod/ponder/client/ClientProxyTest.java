/*
 * Checks that a client resource reload replaces the tutorial registry with a new one holding the
 * bundled getting_started guide. It also checks that a reload whose hook throws leaves the
 * previous registry in place.
 */
package net.createmod.ponder.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.registration.TutorialRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

/** The client wiring's own part: config, keys, events and the client command are driven by their jobs' tests. */
class ClientProxyTest {
    /**
     * Read by the hook registered in the static block below. It is set only around the second
     * reload and cleared in finally, so later reloads in the shared game succeed.
     */
    private static volatile boolean failReload;

    static {
        PonderIndex.addReloadHook(r -> {
            if (failReload) throw new IllegalStateException("hook failed");
        });
    }

    @Test
    void aResourceReloadRebuildsTheGuidesFromTheClientResourcesAndAFailedOneKeepsThem() {
        Minecraft mc = TestGame.get().minecraft();
        TutorialRegistry before = PonderIndex.getTutorials();
        mc.refreshResources();
        TutorialRegistry after = PonderIndex.getTutorials();
        assertNotSame(before, after);
        assertNotNull(after.get(new ResourceLocation("ponder:getting_started")));
        failReload = true;
        try {
            mc.refreshResources();
        } finally {
            failReload = false;
        }
        assertSame(after, PonderIndex.getTutorials());
    }
}
