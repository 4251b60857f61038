/*
 * Drives hold-to-ponder on item tooltips with the game's scripted commands. hover closes any
 * screen, gives the item and shows its tooltip, returning both outputs so a test can look for the
 * hold hint. Holding W long enough opens PonderUI for an item that has scenes; a guide page or a
 * registered subject resolver can decide what opens. Holds that are too short, or over items with
 * nothing to show, leave the inventory screen open.
 */
package net.createmod.ponder.foundation;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.api.subject.SubjectResolverResult;
import net.createmod.ponder.foundation.ui.PonderUI;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.util.ResourceLocation;
import standin.GameMain;

class PonderTooltipHandlerTest {
    /**
     * Booted once when the class loads and shared by every test here.
     */
    static final GameMain G = TestGame.get();

    static String hover(String item) {
        // Closing first makes each hover start from no open screen.
        G.minecraft().func_147108_a(null);
        return G.run("give " + item) + G.run("tooltip " + item);
    }

    @Test
    void holdingThePonderKeyOverATooltipOpensThatItem() {
        assertTrue(hover("minecraft:chest").contains("Hold [W] to Ponder"));
        G.run("hold W 21");
        assertInstanceOf(PonderUI.class, G.minecraft().field_71462_r);
        assertTrue(G.run("screen").contains("\"Showing blocks and pointing at them\""));
        G.minecraft().func_147108_a(null);
    }

    @Test
    void anItemWhoseOnlyPageIsAnAnimationOfAnotherItemDoesNotCrashTheHold() throws IOException {
        Path page = TestGame.dir().toPath().resolve("scripts/ponder/guides/tooltip/dirt.md");
        Files.createDirectories(page.getParent());
        // The page makes dirt's only entry an animation of the chest example scene.
        Files.writeString(page, "---\ntitle: Dirt\nitem_ids: [minecraft:dirt]\npresentation: animation\nscene: ponder_editor:examples/blocks\n---\n\n# Dirt\n");
        // Reloading makes the index pick up the page; the finally block deletes it and reloads
        // again even when an assertion fails.
        PonderIndex.reload();
        try {
            assertTrue(hover("minecraft:dirt").contains("Hold [W] to Ponder"));
            // The hold must complete without an error line and leave the inventory screen instead
            // of opening PonderUI.
            assertFalse(G.run("hold W 21").contains("[error]"));
            assertInstanceOf(GuiInventory.class, G.minecraft().field_71462_r);
        } finally {
            Files.delete(page);
            PonderIndex.reload();
            G.minecraft().func_147108_a(null);
        }
    }

    @Test
    void aRegisteredSubjectResolverDecidesWhatAStackOpens() {
        ResourceLocation id = new ResourceLocation("extra:bedrock_shows_the_chest");
        // The resolver sends bedrock to the chest's scenes and answers null for any other stack.
        PonderIndex.registerSubjectResolver(id, stack -> new SubjectResolverResult(
                stack.func_77973_b().getRegistryName().toString().equals("minecraft:bedrock") ? new ResourceLocation("minecraft:chest") : null));
        // A second registration under the same id throws.
        assertThrows(IllegalArgumentException.class, () -> PonderIndex.registerSubjectResolver(id, stack -> null));
        assertTrue(hover("minecraft:bedrock").contains("Hold [W] to Ponder"));
        G.run("hold W 21");
        assertTrue(G.run("screen").contains("\"Showing blocks and pointing at them\""));
        G.minecraft().func_147108_a(null);
    }

    @Test
    void theBarFillsOnlyWhileHeldOverAnItemWithScenes() {
        hover("minecraft:chest");
        // 19 ticks held fall one short; a release starts the bar again from empty.
        G.run("hold W 20");
        G.run("hold W 15");
        assertInstanceOf(GuiInventory.class, G.minecraft().field_71462_r);
        // Stone has no scenes, so its tooltip has no Ponder hint and a 30-tick hold opens nothing.
        assertFalse(hover("minecraft:stone").contains("Ponder"));
        G.run("hold W 30");
        assertInstanceOf(GuiInventory.class, G.minecraft().field_71462_r);
        G.minecraft().func_147108_a(null);
    }
}
