// Stand-in for the loader's SimpleNetworkWrapper (headless; not the real code).
package net.minecraftforge.fml.common.network.simpleimpl;

import java.lang.reflect.Constructor;
import java.util.*;

import io.netty.buffer.*;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {
    private final String channelName;
    private final Map<Integer, Class<? extends IMessage>> byDiscriminator = new HashMap<>();
    private final Map<Class<? extends IMessage>, Integer> discriminators = new HashMap<>();
    private final Map<Side, Map<Class<? extends IMessage>, IMessageHandler<?, ?>>> handlers = new EnumMap<>(Side.class);

    public SimpleNetworkWrapper(String channelName) {
        this.channelName = channelName;
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<REQ, REPLY>> messageHandler, Class<REQ> requestMessageType, int discriminator, Side side) {
        registerMessage(instantiate(messageHandler), requestMessageType, discriminator, side);
    }

    public synchronized <REQ extends IMessage, REPLY extends IMessage> void registerMessage(IMessageHandler<? super REQ, ? extends REPLY> messageHandler, Class<REQ> requestMessageType, int discriminator, Side side) {
        if (discriminator < 0 || discriminator > 255) throw new IllegalArgumentException("Discriminator out of range: " + discriminator);
        Class<? extends IMessage> known = byDiscriminator.get(discriminator);
        if (known != null && known != requestMessageType)
            throw new IllegalArgumentException("Discriminator " + discriminator + " already used by " + known.getName() + " on channel " + channelName);
        Integer knownId = discriminators.get(requestMessageType);
        if (knownId != null && knownId != discriminator)
            throw new IllegalArgumentException(requestMessageType.getName() + " already registered as " + knownId + " on channel " + channelName);
        byDiscriminator.put(discriminator, requestMessageType);
        discriminators.put(requestMessageType, discriminator);
        handlers.computeIfAbsent(side, s -> new HashMap<>()).put(requestMessageType, messageHandler);
    }

    public void sendToServer(IMessage message) {
        byte[] data = encode(message);
        EntityPlayerMP player = NetworkRegistry.INSTANCE.getClientPlayer();
        if (player == null) return;
        // The message is encoded now, but a fresh instance decodes it and its handler runs only
        // when NetworkRegistry delivers the queue, on that caller's thread, not on a network
        // thread as in the loader.
        NetworkRegistry.INSTANCE.queueToServer(() -> handle(Side.SERVER, data, player));
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        byte[] data = encode(message);
        if (player == null || NetworkRegistry.INSTANCE.getClientPlayer() != player) return;
        NetworkRegistry.INSTANCE.queueToClient(() -> handle(Side.CLIENT, data, player));
    }

    private synchronized byte[] encode(IMessage message) {
        Integer discriminator = discriminators.get(message.getClass());
        if (discriminator == null)
            throw new IllegalArgumentException("Undefined message " + message.getClass().getName() + " on channel " + channelName);
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(discriminator);
        message.toBytes(buf);
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        buf.release();
        return data;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handle(Side side, byte[] data, EntityPlayerMP player) {
        ByteBuf buf = Unpooled.wrappedBuffer(data);
        int discriminator = buf.readUnsignedByte();
        Class<? extends IMessage> type;
        IMessageHandler handler;
        synchronized (this) {
            type = byDiscriminator.get(discriminator);
            handler = type == null ? null : handlers.getOrDefault(side, Map.of()).get(type);
        }
        if (type == null) throw new IllegalStateException("Unknown discriminator " + discriminator + " on channel " + channelName);
        if (handler == null) throw new IllegalStateException("No " + side + " handler for " + type.getName() + " on channel " + channelName);
        IMessage message = instantiate(type);
        message.fromBytes(buf);
        // The client side gets a null net handler in this stub, unlike the loader, which passes
        // the client's play handler.
        MessageContext context = new MessageContext(side == Side.SERVER ? player.field_71135_a : null, side);
        IMessage reply = handler.onMessage(message, context);
        if (reply == null) return;
        if (side == Side.SERVER) sendTo(reply, player);
        else sendToServer(reply);
    }

    private static <T> T instantiate(Class<? extends T> type) {
        try {
            Constructor<? extends T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot instantiate " + type.getName() + " (needs a no-arg constructor)", e);
        }
    }
}
