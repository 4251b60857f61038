// Stand-in for the game's CompressedStreamTools (headless; not the real code).
package net.minecraft.nbt;

import java.io.*;
import java.util.zip.*;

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

}
