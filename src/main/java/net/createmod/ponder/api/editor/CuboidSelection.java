/*
 * Axis-aligned block box built from two corners in any order, with capture size limits,
 * translation to an origin and JSON output as a from/to pair. The constructor sorts each axis so
 * min never exceeds max. volume and checkCaptureSize rely on that ordering.
 */
package net.createmod.ponder.api.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.util.math.BlockPos;

public final class CuboidSelection {
	public static final long MAX_CAPTURE_BLOCKS = 32_768L;
	private final BlockPos min;
	private final BlockPos max;

	public CuboidSelection(BlockPos first, BlockPos second) {
		if (first == null || second == null) throw new IllegalArgumentException("Select both corners");
		min = new BlockPos(Math.min(first.func_177958_n(), second.func_177958_n()), Math.min(first.func_177956_o(), second.func_177956_o()), Math.min(first.func_177952_p(), second.func_177952_p()));
		max = new BlockPos(Math.max(first.func_177958_n(), second.func_177958_n()), Math.max(first.func_177956_o(), second.func_177956_o()), Math.max(first.func_177952_p(), second.func_177952_p()));
	}

	public BlockPos min() {
		return min;
	}

	public BlockPos max() {
		return max;
	}

	public long volume() {
		// Bounds are inclusive, so each extent is max - min + 1, and identical corners give a
		// volume of 1. Overflow becomes Long.MAX_VALUE, which fails any size limit.
		try { return Math.multiplyExact(Math.multiplyExact((long)max.func_177958_n() - min.func_177958_n() + 1, (long)max.func_177956_o() - min.func_177956_o() + 1), (long)max.func_177952_p() - min.func_177952_p() + 1); }
		catch (ArithmeticException overflow) { return Long.MAX_VALUE; }
	}

	public void checkCaptureSize() {
		// A difference of 256 would mean 257 blocks, so each axis allows at most 256. A 256x256x1
		// box passes the axis test, but its 65536 blocks exceed the volume limit.
		if ((long)max.func_177958_n() - min.func_177958_n() >= 256 ||
			(long)max.func_177956_o() - min.func_177956_o() >= 256 ||
			(long)max.func_177952_p() - min.func_177952_p() >= 256 ||
			volume() > MAX_CAPTURE_BLOCKS) throw new IllegalArgumentException("Selection exceeds 32768 blocks or 256 per axis");
	}

	/**
	 * Shifts both corners by the origin, which leaves the size unchanged.
	 */
	public CuboidSelection relativeTo(BlockPos origin) { return new CuboidSelection(min.func_177973_b(origin), max.func_177973_b(origin)); }

	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("type", "from_to");
		json.add("from", vector(min));
		json.add("to", vector(max));
		return json;
	}

	private static JsonArray vector(BlockPos pos) {
		JsonArray array = new JsonArray();
		array.add(pos.func_177958_n());
		array.add(pos.func_177956_o());
		array.add(pos.func_177952_p());
		return array;
	}

	@Override
	public String toString() { return min.func_177958_n()+","+min.func_177956_o()+","+min.func_177952_p()+" -> "+max.func_177958_n()+","+max.func_177956_o()+","+max.func_177952_p(); }
}
