// Stand-in for the loader's GuiUtils tooltip drawing (headless: text goes to the recording font).
package net.minecraftforge.fml.client.config;

import java.util.*;

import net.minecraft.client.gui.*;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;

public class GuiUtils {

    public record DrawnTooltip(ItemStack stack, List<String> lines, int x, int y, int width, int height) {}

    /**
     * Every drawn tooltip is appended here and never cleared; Forge's GuiUtils keeps no such
     * record.
     */
    private static final List<DrawnTooltip> DRAWN = new ArrayList<>();

    public static void drawHoveringText(List<String> textLines, int mouseX, int mouseY, int screenWidth, int screenHeight,
                                        int maxTextWidth, FontRenderer font) {
        drawHoveringText(ItemStack.field_190927_a, textLines, mouseX, mouseY, screenWidth, screenHeight, maxTextWidth, font);
    }

    public static void drawHoveringText(ItemStack stack, List<String> textLines, int mouseX, int mouseY, int screenWidth,
                                        int screenHeight, int maxTextWidth, FontRenderer font) {
        if (textLines.isEmpty()) return;
        RenderTooltipEvent.Pre pre = new RenderTooltipEvent.Pre(stack, textLines, mouseX, mouseY, screenWidth, screenHeight,
            maxTextWidth, font);
        if (MinecraftForge.EVENT_BUS.post(pre)) return;
        mouseX = pre.getX();
        mouseY = pre.getY();
        maxTextWidth = pre.getMaxWidth();
        font = pre.getFontRenderer();

        List<String> lines = new ArrayList<>();
        for (String line : textLines) {
            if (maxTextWidth > 0 && font.func_78256_a(line) > maxTextWidth) lines.addAll(font.func_78271_c(line, maxTextWidth));
            else lines.add(line);
        }
        int width = 0;
        for (String line : lines) width = Math.max(width, font.func_78256_a(line));
        int height = lines.size() == 1 ? 8 : 8 + 2 + (lines.size() - 1) * 10;
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width + 4 > screenWidth) x = mouseX - 16 - width;
        // A tooltip too wide for either side is only clamped here, where Forge rewraps its lines
        // to fit.
        if (x < 4) x = 4;
        if (y + height + 6 > screenHeight) y = screenHeight - height - 6;
        if (y < 4) y = 4;

        // Forge also draws gradient borders around this fill.
        Gui.func_73734_a(x - 3, y - 4, x + width + 3, y + height + 4, 0xF0100010);
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.PostBackground(stack, textLines, x, y, font, width, height));
        int lineY = y;
        for (int i = 0; i < lines.size(); i++) {
            font.func_175063_a(lines.get(i), x, lineY, -1);
            lineY += i == 0 ? 12 : 10;
        }
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.PostText(stack, textLines, x, y, font, width, height));
        DRAWN.add(new DrawnTooltip(stack, List.copyOf(lines), x, y, width, height));
    }

    public static List<DrawnTooltip> drawnTooltips() {
        return DRAWN;
    }
}
