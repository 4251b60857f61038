// Stand-in for the game's INetHandler (headless; not the real code).
package net.minecraft.network;

/** A connection end that handles packets. */
public interface INetHandler {
}
