package net.createmod.ponder.foundation;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.foundation.ui.PonderUI;
import net.minecraft.client.gui.inventory.GuiInventory;
import standin.GameMain;

class PonderTooltipHandlerTest {
    static final GameMain G = TestGame.get();

    static String hover(String item) {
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
        Path page = TestGame.dir().toPath().resolve("scripts/ponder/guides/t11/dirt.md");
        Files.createDirectories(page.getParent());
        Files.writeString(page, "---\ntitle: Dirt\nitem_ids: [minecraft:dirt]\npresentation: animation\nscene: ponder_editor:examples/blocks\n---\n\n# Dirt\n");
        PonderIndex.reload();
        try {
            assertTrue(hover("minecraft:dirt").contains("Hold [W] to Ponder"));
            assertFalse(G.run("hold W 21").contains("[error]"));
            assertInstanceOf(GuiInventory.class, G.minecraft().field_71462_r);
        } finally {
            Files.delete(page);
            PonderIndex.reload();
            G.minecraft().func_147108_a(null);
        }
    }

    @Test
    void theBarFillsOnlyWhileHeldOverAnItemWithScenes() {
        hover("minecraft:chest");
        // 19 ticks held fall one short; a release starts the bar again from empty.
        G.run("hold W 20");
        G.run("hold W 15");
        assertInstanceOf(GuiInventory.class, G.minecraft().field_71462_r);
        assertFalse(hover("minecraft:stone").contains("Ponder"));
        G.run("hold W 30");
        assertInstanceOf(GuiInventory.class, G.minecraft().field_71462_r);
        G.minecraft().func_147108_a(null);
    }
}
