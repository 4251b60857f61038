/*
 * Turns a loaded region of a server world into gzip-compressed structure NBT. The output holds a
 * size vector, a palette of distinct block states, one entry per position pointing at a palette
 * index plus any tile entity data, and an empty entity list. capture checks the selection, walks
 * each position once and rejects output above MAX_COMPRESSED_BYTES. The network reader applies the
 * same bound.
 */
package net.createmod.ponder.editor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.createmod.ponder.api.editor.CuboidSelection;
import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Captures a world region on the server as compressed structure NBT with a block state palette. */
public final class StructureCapture {
	/**
	 * Shared with the result message's length check, so any capture that passes here is also
	 * accepted when the result is read.
	 */
	public static final int MAX_COMPRESSED_BYTES = 900_000;

	private StructureCapture() {
	}

	public static byte[] capture(World world, CuboidSelection selection) throws IOException {
		selection.checkCaptureSize();
		// A selection that reaches below y 0, or at or above the world height, is rejected.
		if (selection.min().func_177956_o() < 0 || selection.max().func_177956_o() >= world.func_72800_K())
			throw new IllegalArgumentException("Selection is outside world height");
		// If any chunk in the box is not loaded, the whole request fails.
		if (!world.func_175707_a(selection.min(), selection.max()))
			throw new IllegalArgumentException("Load every chunk in the selection first");

		Map<net.minecraft.block.state.IBlockState, Integer> paletteIndices = new LinkedHashMap<>();
		NBTTagList palette = new NBTTagList();
		NBTTagList blocks = new NBTTagList();
		for (BlockPos position : BlockPos.func_177980_a(selection.min(), selection.max())) {
			net.minecraft.block.state.IBlockState state = world.func_180495_p(position);
			// Palette indices follow the order in which states first appear. For example, stone,
			// air, stone gives the palette [stone, air] and states 0, 1, 0.
			Integer index = paletteIndices.get(state);
			if (index == null) {
				index = paletteIndices.size();
				paletteIndices.put(state, index);
				palette.func_74742_a(stateTag(state));
			}

			// Positions are stored relative to the min corner, so that corner becomes (0,0,0).
			BlockPos local = position.func_177973_b(selection.min());
			NBTTagCompound block = new NBTTagCompound();
			block.func_74782_a("pos", vector(local));
			block.func_74768_a("state", index);
			TileEntity tile = world.func_175625_s(position);
			if (tile != null) {
				NBTTagCompound data = tile.func_189515_b(new NBTTagCompound());
				// The tile entity's coordinates are replaced with the local position, so its data
				// matches the block entry and not the world position.
				data.func_74768_a("x", local.func_177958_n());
				data.func_74768_a("y", local.func_177956_o());
				data.func_74768_a("z", local.func_177952_p());
				block.func_74782_a("nbt", data);
			}
			blocks.func_74742_a(block);
		}

		NBTTagCompound root = new NBTTagCompound();
		root.func_74768_a("DataVersion", 1343);
		root.func_74782_a("size",
				vector(selection.max().func_177973_b(selection.min()).func_177982_a(1, 1, 1)));
		root.func_74782_a("palette", palette);
		root.func_74782_a("blocks", blocks);
		root.func_74782_a("entities", new NBTTagList());

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		CompressedStreamTools.func_74799_a(root, output);
		// The limit applies after compression, so a large but uniform area can still fit.
		if (output.size() > MAX_COMPRESSED_BYTES)
			throw new IOException("Structure NBT exceeds 900 KB; select a smaller area");
		return output.toByteArray();
	}

	private static NBTTagCompound stateTag(net.minecraft.block.state.IBlockState state) {
		NBTTagCompound result = new NBTTagCompound();
		// Name is the block's registry name. Properties lists every property of the state by its
		// name, with the value as the property names it, and is written even when the state has
		// none.
		result.func_74778_a("Name", Block.field_149771_c.func_177774_c(state.func_177230_c())
				.toString());
		NBTTagCompound properties = new NBTTagCompound();
		for (Map.Entry<IProperty<?>, Comparable<?>> entry : state.func_177228_b().entrySet())
			properties.func_74778_a(entry.getKey().func_177701_a(), propertyName(entry.getKey(), entry.getValue()));
		result.func_74782_a("Properties", properties);
		return result;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static String propertyName(IProperty property, Comparable value) {
		return property.func_177702_a(value);
	}

	private static NBTTagList vector(BlockPos pos) {
		NBTTagList result = new NBTTagList();
		result.func_74742_a(new NBTTagInt(pos.func_177958_n()));
		result.func_74742_a(new NBTTagInt(pos.func_177956_o()));
		result.func_74742_a(new NBTTagInt(pos.func_177952_p()));
		return result;
	}
}
