// Stand-in for the game's scrolling slot list (headless; not the real code).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import org.lwjgl.input.Mouse;

public abstract class GuiSlot {
    protected final Minecraft mc;
    public int width;
    public int height;
    public int top;
    public int bottom;
    public int left;
    public int right;
    public final int slotHeight;
    protected int headerPadding;
    protected int mouseX;
    protected int mouseY;
    protected float amountScrolled;
    protected int selectedElement = -1;
    private long lastClicked;
    protected boolean visible = true;

    public GuiSlot(Minecraft mc, int width, int height, int top, int bottom, int slotHeight) {
        this.mc = mc;
        this.width = width;
        this.height = height;
        this.top = top;
        this.bottom = bottom;
        this.slotHeight = slotHeight;
        this.left = 0;
        this.right = width;
    }

    protected abstract int getSize();

    protected abstract void elementClicked(int slotIndex, boolean isDoubleClick, int mouseX, int mouseY);

    protected abstract boolean isSelected(int slotIndex);

    protected abstract void drawBackground();

    protected abstract void drawSlot(int slotIndex, int x, int y, int height, int mouseX, int mouseY, float partialTicks);

    protected int getContentHeight() {
        return getSize() * slotHeight + headerPadding;
    }

    public int getListWidth() {
        return 220;
    }

    protected int getScrollBarX() {
        return width / 2 + 124;
    }

    public int getMaxScroll() {
        return Math.max(0, getContentHeight() - (bottom - top - 4));
    }

    public int getAmountScrolled() {
        return (int) amountScrolled;
    }

    public void scrollBy(int amount) {
        amountScrolled += amount;
        bindAmountScrolled();
    }

    protected void bindAmountScrolled() {
        amountScrolled = Math.max(0, Math.min(amountScrolled, getMaxScroll()));
    }

    public boolean isMouseYWithinSlotBounds(int y) {
        return y >= top && y <= bottom && mouseX >= left && mouseX <= right;
    }

    public int getSlotIndexFromScreenCoords(int x, int y) {
        int rowLeft = left + width / 2 - getListWidth() / 2;
        int rowRight = left + width / 2 + getListWidth() / 2;
        int rel = y - top - headerPadding + (int) amountScrolled - 4;
        int index = rel / slotHeight;
        return x < getScrollBarX() && x >= rowLeft && x <= rowRight && rel >= 0 && index < getSize() ? index : -1;
    }

    public void func_148128_a(int mouseXIn, int mouseYIn, float partialTicks) {
        if (!visible) return;
        mouseX = mouseXIn;
        mouseY = mouseYIn;
        // Only the subclass background and the visible rows are drawn, unlike the game, which also
        // draws the list backdrop, the top and bottom overlays and the scroll bar.
        drawBackground();
        bindAmountScrolled();
        int x = left + width / 2 - getListWidth() / 2 + 2;
        int y = top + 4 - (int) amountScrolled + headerPadding;
        for (int i = 0; i < getSize(); i++) {
            int slotY = y + i * slotHeight;
            int h = slotHeight - 4;
            if (slotY + h >= top && slotY <= bottom) drawSlot(i, x, slotY, h, mouseXIn, mouseYIn, partialTicks);
        }
    }

    public void func_178039_p() {
        if (!visible) return;
        int x = Mouse.getEventX() * mc.field_71462_r.field_146294_l / mc.field_71443_c;
        int y = mc.field_71462_r.field_146295_m - Mouse.getEventY() * mc.field_71462_r.field_146295_m / mc.field_71440_d - 1;
        mouseX = x;
        mouseY = y;
        if (!isMouseYWithinSlotBounds(y)) return;
        // Only left-button presses on rows are handled, unlike the game, which also handles clicks
        // on the header and dragging of the scroll bar.
        if (Mouse.getEventButton() == 0 && Mouse.getEventButtonState()) {
            int index = getSlotIndexFromScreenCoords(x, y);
            if (index >= 0) {
                long now = Minecraft.getSystemTime();
                boolean doubleClick = index == selectedElement && now - lastClicked < 250L;
                elementClicked(index, doubleClick, x, y);
                selectedElement = index;
                lastClicked = now;
            }
        }
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) scrollBy((wheel > 0 ? -1 : 1) * slotHeight / 2);
    }
}
