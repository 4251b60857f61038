/*
 * Turns block-state text and structure palette compounds into block states, and both paths share
 * two helpers. block resolves a namespaced id against the block registry, and with applies one
 * property by matching its name and parsing the value. Each step starts from the state obtained
 * from the block and replaces it with the updated state, so properties are applied one at a time
 * in the order given.
 */
package net.createmod.ponder.foundation.structure;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

/** Block states from their text form and from structure palette entries. */
public final class BlockStates {
    private BlockStates() {
    }

    /** {@code ns:id} or {@code ns:id[prop=value,...]}; unknown blocks, properties and values throw IllegalArgumentException. */
    public static IBlockState parse(String text) {
        // Splitting on both brackets turns "ns:id[a=1,b=2]" into ["ns:id", "a=1,b=2"]; text
        // without brackets gives one element, so no properties are applied.
        String[] parts = text.trim().split("[\\[\\]]");
        IBlockState state = block(parts[0]).func_176223_P();
        if (parts.length > 1)
            for (String pair : parts[1].split(",")) {
                // The limit of 2 keeps any further '=' inside the value; a pair with no '=', such
                // as "a", is rejected on the next line.
                String[] kv = pair.split("=", 2);
                if (kv.length != 2) throw new IllegalArgumentException("Expected property=value in block state " + text);
                state = with(state, kv[0].trim(), kv[1].trim(), text);
            }
        return state;
    }

    /** A palette entry: {@code {Name: "ns:id", Properties: {prop: "value", ...}}}. */
    public static IBlockState fromTag(NBTTagCompound tag) {
        String name = tag.func_74779_i("Name");
        IBlockState state = block(name).func_176223_P();
        NBTTagCompound properties = tag.func_74775_l("Properties");
        for (String key : properties.func_150296_c()) state = with(state, key, properties.func_74779_i(key), name);
        return state;
    }

    private static Block block(String name) {
        ResourceLocation id = new ResourceLocation(name);
        // An id that is not in the registry is rejected here, and the message names it.
        if (!Block.field_149771_c.func_148741_d(id)) throw new IllegalArgumentException("Unknown block: " + name);
        return Block.field_149771_c.func_82594_a(id);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static IBlockState with(IBlockState state, String key, String value, String source) {
        for (IProperty property : state.func_177227_a()) {
            // Properties are matched by name and the first match is used; a value that the
            // property cannot parse throws rather than being skipped.
            if (!property.func_177701_a().equals(key)) continue;
            var parsed = property.func_185929_b(value);
            if (!parsed.isPresent()) throw new IllegalArgumentException("Invalid value " + value + " for " + key + " in " + source);
            return state.func_177226_a(property, (Comparable) parsed.get());
        }
        // Reached only when none of the state's properties has this name.
        throw new IllegalArgumentException("Unknown property " + key + " in block state " + source);
    }
}
