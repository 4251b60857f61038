// Stand-in for the game's CompressedStreamTools (headless; not the real code).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes a root compound (type byte, empty name, payload), plain or gzip-compressed. */
public class CompressedStreamTools {
    public static NBTTagCompound func_74796_a(InputStream in) throws IOException {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return func_74794_a(data);
        }
    }

    public static void func_74799_a(NBTTagCompound compound, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
            func_74800_a(compound, data);
        }
    }

    public static NBTTagCompound func_74794_a(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        NBTTagCompound root = new NBTTagCompound();
        root.read(in, 0);
        return root;
    }

    public static void func_74800_a(NBTTagCompound compound, DataOutput out) throws IOException {
        out.writeByte(compound.func_74732_a());
        out.writeUTF("");
        compound.write(out);
    }

    public static NBTTagCompound readCompressed(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return func_74796_a(in);
        }
    }

    public static void writeCompressed(NBTTagCompound compound, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            func_74799_a(compound, out);
        }
    }
}
