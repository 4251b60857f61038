// Stand-in for the loader's RenderTooltipEvent family (headless; not the real code).
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.eventhandler.*;

public class RenderTooltipEvent extends Event {
    protected final ItemStack stack;
    protected final List<String> lines;
    protected int x, y;
    protected FontRenderer fr;

    public RenderTooltipEvent(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr) {
        this.stack = stack;
        this.lines = lines;
        this.x = x;
        this.y = y;
        this.fr = fr;
    }

    public ItemStack getStack() {
        return stack;
    }

    public List<String> getLines() {
        return lines;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public FontRenderer getFontRenderer() {
        return fr;
    }

    /**
     * Unlike Forge's Pre, this has no setX, setY, setMaxWidth or setFontRenderer, so listeners
     * cannot move or rewrap the tooltip.
     */
    @Cancelable
    public static class Pre extends RenderTooltipEvent {
        private final int screenWidth, screenHeight;
        private int maxWidth;

        public Pre(ItemStack stack, List<String> lines, int x, int y, int screenWidth, int screenHeight, int maxWidth, FontRenderer fr) {
            super(stack, lines, x, y, fr);
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.maxWidth = maxWidth;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

    }

    public static class Post extends RenderTooltipEvent {
        /**
         * Height is stored but has no getter, unlike Forge's getHeight.
         */
        private final int width, height;

        public Post(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int width, int height) {
            super(stack, lines, x, y, fr);
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

    }

    public static class PostBackground extends Post {
        public PostBackground(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int width, int height) {
            super(stack, lines, x, y, fr, width, height);
        }
    }

    public static class PostText extends Post {
        public PostText(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int width, int height) {
            super(stack, lines, x, y, fr, width, height);
        }
    }
}
