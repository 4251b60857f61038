// Stand-in for the loader's FMLNetworkEvent (headless; not the real code).
package net.minecraftforge.fml.common.network;

import net.minecraft.network.INetHandler;
import net.minecraftforge.fml.common.eventhandler.Event;

public class FMLNetworkEvent<T extends INetHandler> extends Event {
    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent<INetHandler> {
    }
}
