// Stand-in for the loader's ByteBufUtils (headless; not the real code).
package net.minecraftforge.fml.common.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public class ByteBufUtils {
    public static final int MAX_STRING_BYTES = 32767 * 4;

    /**
     * Unlike the loader's version, which rejects a maxSize outside 1 to 5, this stub accepts any
     * maxSize.
     */
    public static int readVarInt(ByteBuf buf, int maxSize) {
        int value = 0;
        for (int i = 0; ; i++) {
            if (i >= maxSize) throw new IllegalArgumentException("VarInt longer than " + maxSize + " bytes");
            byte b = buf.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
    }

    public static void writeVarInt(ByteBuf to, int value, int maxSize) {
        for (int i = 0; ; i++) {
            if (i >= maxSize) throw new IllegalArgumentException("VarInt " + value + " needs more than " + maxSize + " bytes");
            if ((value & ~0x7F) == 0) {
                to.writeByte(value);
                return;
            }
            to.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
    }

    public static String readUTF8String(ByteBuf from) {
        int length = readVarInt(from, 5);
        if (length < 0 || length > MAX_STRING_BYTES || length > from.readableBytes())
            throw new IllegalArgumentException("Invalid string length " + length);
        byte[] bytes = new byte[length];
        from.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void writeUTF8String(ByteBuf to, String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > MAX_STRING_BYTES) throw new IllegalArgumentException("String too long: " + bytes.length + " bytes");
        writeVarInt(to, bytes.length, 5);
        to.writeBytes(bytes);
    }
}
