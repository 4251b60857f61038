package net.createmod.catnip.gui;

/**
 * For GUI parts whose state advances on each tick rather than only on input.
 */
public interface TickableGuiEventListener {
    /**
     * Called to update the state of the tickable.
     */
    void tick();
}
