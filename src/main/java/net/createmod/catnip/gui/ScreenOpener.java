package net.createmod.catnip.gui;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

/**
 * Opens screens and keeps the chain of navigatable screens that led to the current one; opening
 * a screen equivalent to one in that chain goes back to it instead of stacking a copy.
 */
public final class ScreenOpener {
    private static final Deque<NavigatableSimiScreen> HISTORY = new ArrayDeque<>();

    private ScreenOpener() {
    }

    public static void open(GuiScreen screen) {
        Minecraft mc = Minecraft.func_71410_x();
        // A chain starts again whenever it is entered from outside (the world or another screen).
        if (mc.field_71462_r instanceof NavigatableSimiScreen current) HISTORY.push(current);
        else HISTORY.clear();
        // The open screen is the place being left, not an earlier one to go back to.
        GuiScreen open = mc.field_71462_r;
        if (screen instanceof NavigatableSimiScreen target && HISTORY.stream().anyMatch(s -> s != open && s.isEquivalentTo(target))) {
            NavigatableSimiScreen earlier;
            do earlier = HISTORY.pop(); while (earlier == open || !earlier.isEquivalentTo(target));
            screen = earlier;
        }
        // Kept short: the oldest entries fall off.
        while (HISTORY.size() > 32) HISTORY.removeLast();
        mc.func_147108_a(screen);
    }
}
