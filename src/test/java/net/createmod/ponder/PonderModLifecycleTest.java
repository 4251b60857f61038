/*
 * Boots the shared test game and advances it five ticks. It then checks that the loader lists the
 * mod under its name, that the common proxy is installed and the config folder exists, and that
 * the editor channel accepts a message. Last, it checks the tick command's echo, including that a
 * bare tick reports one tick.
 */
package net.createmod.ponder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.createmod.ponder.api.editor.CuboidSelection;
import net.createmod.ponder.editor.EditorNetwork;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.Loader;

class PonderModLifecycleTest {
    @Test
    void theLoaderBootsTheModThroughItsLifecycle() {
        // The tick output is captured first and asserted only at the end, so the loader checks run
        // against a game that has already ticked.
        String ticked = TestGame.get().run("tick 5");

        assertTrue(Loader.isModLoaded(Ponder.MOD_ID));
        assertEquals(Ponder.MOD_NAME, Loader.instance().getIndexedModList().get(Ponder.MOD_ID).getName());
        assertInstanceOf(CommonProxy.class, PonderMod.proxy);
        assertTrue(Loader.instance().getConfigDir().isDirectory());
        // preInit registered the editor channel: an unregistered message would be refused here.
        EditorNetwork.CHANNEL.sendToServer(new EditorNetwork.CaptureRequest(1L,
                new CuboidSelection(new BlockPos(0, 3, 0), new BlockPos(1, 3, 1))));
        assertTrue(ticked.contains("[tick] 5"), ticked);
        assertTrue(TestGame.get().run("tick").contains("[tick] 1"));
    }
}
