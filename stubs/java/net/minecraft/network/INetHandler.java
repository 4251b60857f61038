// Stand-in for the game's INetHandler (headless; not the real code).
package net.minecraft.network;

public interface INetHandler {
}
