// Stand-in for the loader's NetworkRegistry (headless; not the real code).
package net.minecraftforge.fml.common.network;

import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import org.apache.logging.log4j.*;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

public enum NetworkRegistry {
    INSTANCE;

    private static final Logger LOGGER = LogManager.getLogger("NetworkRegistry");

    private final Map<String, SimpleNetworkWrapper> channels = new LinkedHashMap<>();
    /**
     * Packets here never touch a network: each is a Runnable held in memory until
     * deliverServerPackets or deliverClientPackets runs it, whereas the loader sends them over its
     * Netty channels.
     */
    private final Queue<Runnable> toServer = new ConcurrentLinkedQueue<>();
    private final Queue<Runnable> toClient = new ConcurrentLinkedQueue<>();
    private volatile EntityPlayerMP clientPlayer;

    public synchronized SimpleNetworkWrapper newSimpleChannel(String name) {
        if (channels.containsKey(name)) throw new IllegalStateException("Channel " + name + " already registered");
        SimpleNetworkWrapper wrapper = new SimpleNetworkWrapper(name);
        channels.put(name, wrapper);
        return wrapper;
    }

    public void connectClient(EntityPlayerMP player) {
        toServer.clear();
        toClient.clear();
        clientPlayer = player;
    }

    public void disconnectClient() {
        if (clientPlayer == null) return;
        clientPlayer = null;
        toServer.clear();
        toClient.clear();
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
    }

    @Nullable
    public EntityPlayerMP getClientPlayer() { return clientPlayer; }

    public void queueToServer(Runnable packet) {
        if (clientPlayer != null) toServer.add(packet);
    }

    public void queueToClient(Runnable packet) {
        if (clientPlayer != null) toClient.add(packet);
    }

    public void deliverServerPackets() { deliver(toServer, "server"); }

    public void deliverClientPackets() { deliver(toClient, "client"); }

    private static void deliver(Queue<Runnable> queue, String side) {
        for (int n = queue.size(); n > 0; n--) {
            Runnable packet = queue.poll();
            if (packet == null) break;
            try {
                packet.run();
            } catch (RuntimeException e) {
                LOGGER.error("Dropped a {}-bound packet that failed to decode or handle", side, e);
            }
        }
    }
}
