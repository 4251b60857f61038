/*
 * Drives structure capture for the scene editor. Corners picked by clicks are captured and saved
 * as the scene's structure, an unanswered capture times out, and the server-side handler refuses
 * requests by mode, rate, size and distance. Shared game state is put back afterwards: the
 * workspace is disconnected, the placed blocks are cleared, and the proxy and operator list are
 * restored.
 */
package net.createmod.ponder.client.editor;

import static net.createmod.ponder.TestGame.run;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.createmod.ponder.CommonProxy;
import net.createmod.ponder.PonderMod;
import net.createmod.ponder.TestGame;
import net.createmod.ponder.api.editor.CuboidSelection;
import net.createmod.ponder.editor.EditorNetwork;
import net.createmod.ponder.foundation.structure.PonderStructureLoader;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;

class EditorCaptureTest {
    @Test
    void cornersFromClicksAreCapturedIntoTheScenesStructure() throws Exception {
        EditorScreen s = EditorScreenTest.open("test:capture");
        EditorWorkspace.disconnected();
        run("key ESCAPE", "click 240 165", "setblock 2 4 2 minecraft:stone", "setblock 3 5 2 minecraft:planks", "key F8",
                "look 2 4 2 up", "click 300 200 left", "look 3 5 2 west", "click 300 200 right");
        // The corners 2,4,2 and 3,5,2 span 2 by 2 by 1 blocks, hence the count of 4.
        assertTrue(run("hud").contains("2,4,2 -> 3,5,2 (4)"));
        // Waiting just over a second keeps this capture clear of the server's once-a-second limit,
        // which the refusal test below hits.
        Thread.sleep(1100);
        run("key F7", "click 400 33", "click 520 330", "tick 3");
        // The capture is written under scripts/ponder/structures by namespace and path, and the
        // scene's structure field takes the matching id.
        assertTrue(TestGame.dir().toPath().resolve("scripts/ponder/structures/test/capture/structure.nbt").toFile().isFile());
        assertEquals("test:capture/structure", s.document().scene().get("structure").getAsString());
        NBTTagCompound tag = new PonderStructureLoader().load(new ResourceLocation("test:capture/structure"));
        assertTrue(tag.toString().contains("minecraft:planks"), tag.toString());
        // Moving the second corner to 40,40,40 makes the box too large, and capture refuses it
        // with an argument error.
        EditorWorkspace.selectCorner(new BlockPos(40, 40, 40), true);
        assertThrows(IllegalArgumentException.class, () -> EditorWorkspace.capture("test:big"));
        EditorWorkspace.disconnected();
        // Clearing the two placed blocks returns the shared world to its earlier state.
        run("key ESCAPE", "click 240 165", "setblock 2 4 2 minecraft:air", "setblock 3 5 2 minecraft:air");
    }

    @Test
    void aCaptureWithNoAnswerTimesOut() throws Exception {
        EditorScreenTest.open("test:timeout");
        EditorWorkspace.selectCorner(new BlockPos(1, 3, 1), false);
        EditorWorkspace.selectCorner(new BlockPos(1, 3, 1), true);
        EditorWorkspace.capture("test:late");
        // Waiting past fifteen seconds lets the pending capture expire. The next ticks report that
        // no answer came, and no file is written.
        Thread.sleep(15100);
        assertTrue(run("tick 2").contains("got no answer"));
        assertFalse(TestGame.dir().toPath().resolve("scripts/ponder/structures/test/late.nbt").toFile().exists());
        EditorWorkspace.disconnected();
        TestGame.get().minecraft().func_147108_a(null);
    }

    @Test
    void theServerRefusesModeRateSizeAndDistance() throws Exception {
        List<String> errors = new ArrayList<>();
        CommonProxy proxy = PonderMod.proxy;
        // The proxy is swapped for one that records each error it receives, so the handler's
        // refusals can be read back in order.
        PonderMod.proxy = new CommonProxy() {
            @Override public void receiveEditorCapture(long id, byte[] data, String error) { errors.add(error); }
        };
        EntityPlayerMP player = TestGame.get().server().getPlayers().get(0);
        try {
            Thread.sleep(1100);
            // The requests are, in order: neither creative nor operator; creative but a box 41
            // blocks a side; a small box sent straight after; then, after a pause, a box 300
            // blocks away.
            player.field_71075_bZ.field_75098_d = false;
            TestGame.get().server().getOperators().remove("Player");
            send(player, 0, 0);
            player.field_71075_bZ.field_75098_d = true;
            send(player, 0, 40);
            send(player, 0, 0);
            Thread.sleep(1100);
            // An offset of 300 on x and z lies beyond the 128-block reach named in the last error.
            send(player, 300, 0);
        } finally {
            PonderMod.proxy = proxy;
            TestGame.get().server().getOperators().add("Player");
        }
        assertEquals(4, errors.size(), errors::toString);
        assertTrue(errors.get(0).contains("Creative mode or operator"));
        assertTrue(errors.get(1).contains("exceeds"));
        assertTrue(errors.get(2).contains("Wait a second"));
        assertTrue(errors.get(3).contains("within 128 blocks"));
    }

    /**
     * Calls the capture handler directly, as if the player had sent the request, then runs two
     * ticks. far shifts the box along x and z, and big grows it on each axis.
     */
    static void send(EntityPlayerMP player, int far, int big) {
        CuboidSelection selection = new CuboidSelection(new BlockPos(far, 3, far), new BlockPos(far + big, 3 + big, far + big));
        new EditorNetwork.CaptureHandler().onMessage(new EditorNetwork.CaptureRequest(7L, selection), new MessageContext(player.field_71135_a, Side.SERVER));
        run("tick 2");
    }
}
