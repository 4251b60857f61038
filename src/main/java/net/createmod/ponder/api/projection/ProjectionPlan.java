/*
 * Captures a scene's blocks and tile data as an immutable list of cells, with a bounding box and a
 * flag for whether the bottom layer is a base. capture reads a PonderScene's world and decides the
 * base flag. transform then produces a placement-ready list: positions are made relative to the
 * minimum corner, optionally stripped of the base layer, mirrored and turned in quarter turns,
 * with block states and tile NBT turned to match. position and transformTile are the per-cell
 * geometry and NBT helpers that transform uses.
 */
package net.createmod.ponder.api.projection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderWorld;
import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;

public final class ProjectionPlan
{
/**
 * The constructor and capture both enforce this limit.
 */
public static final int MAX_BLOCKS = 8192;

public record Cell(BlockPos position, IBlockState state, NBTTagCompound tile)
{
    public Cell
    {
        position = position.func_185334_h();
        tile = tile == null ? null : tile.func_74737_b();
    }

    public NBTTagCompound tile()
    {
        return tile == null ? null : tile.func_74737_b();
    }
}

private final ResourceLocation id;
private final String title;
private final List<Cell> cells;
private final BlockPos min;
private final BlockPos max;
private final boolean hasBase;

public ProjectionPlan(final ResourceLocation id, final String title, final List<Cell> cells, final boolean hasBase)
{
    // Because the list is non-empty here, the orElse(0) fallbacks below are never used.
    if (cells.isEmpty() || cells.size() > MAX_BLOCKS) throw new IllegalArgumentException("Projection needs 1\u20138192 blocks");
    this.id = id; this.title = title; this.cells = List.copyOf(cells); this.hasBase = hasBase;
    // Each axis is bounded on its own, so the corners need not be occupied. Cells at (2,5,-1) and
    // (4,3,0) give min (2,3,-1) and max (4,5,0).
    this.min = new BlockPos(
        cells.stream().mapToInt(c -> c.position().func_177958_n()).min().orElse(0),
        cells.stream().mapToInt(c -> c.position().func_177956_o()).min().orElse(0),
        cells.stream().mapToInt(c -> c.position().func_177952_p()).min().orElse(0));
    this.max = new BlockPos(
        cells.stream().mapToInt(c -> c.position().func_177958_n()).max().orElse(0),
        cells.stream().mapToInt(c -> c.position().func_177956_o()).max().orElse(0),
        cells.stream().mapToInt(c -> c.position().func_177952_p()).max().orElse(0));
}

public static ProjectionPlan capture(final PonderScene scene)
{
    final List<Cell> cells = new ArrayList<>();
    final PonderWorld world = scene.getWorld();
    if (world == null) throw new IllegalArgumentException("Scene has no 3D structure");
    for (final BlockPos pos : world.getOccupiedPositions())
    {
        NBTTagCompound nbt = null;
        final TileEntity tile = world.func_175625_s(pos);
        if (tile != null) nbt = tile.func_189515_b(new NBTTagCompound());
        cells.add(new Cell(pos, world.func_180495_p(pos), nbt));
        // The size is checked after each add, so capture fails as soon as the 8193rd position is
        // read.
        if (cells.size() > ProjectionPlan.MAX_BLOCKS) throw new IllegalArgumentException("Projection exceeds 8192 blocks");
    }
    // A base exists if the scene's declared base plate is fully filled or the bottom layer holds at least nine concrete blocks.
    final int y = cells.stream().mapToInt(c -> c.position().func_177956_o()).min().orElse(0);
    // Only concrete blocks on the lowest layer count toward the foundation.
    final long foundation = cells.stream().filter(c -> c.position().func_177956_o() == y && new ResourceLocation("minecraft:concrete").equals(c.state().func_177230_c().getRegistryName())).count();
    // Any block at y 0 inside the square running from offset to offset+size counts, not only
    // concrete.
    final long plate = cells.stream().filter(c -> c.position().func_177956_o() == 0
        && c.position().func_177958_n() >= scene.getBasePlateOffsetX() && c.position().func_177958_n() < scene.getBasePlateOffsetX() + scene.getBasePlateSize()
        && c.position().func_177952_p() >= scene.getBasePlateOffsetZ() && c.position().func_177952_p() < scene.getBasePlateOffsetZ() + scene.getBasePlateSize())
        .count();
    // A declared plate needs to be shown, to sit on the lowest layer, to be larger than 1, and to
    // have every column filled. A size of 5 needs 25 cells at y 0.
    final boolean declared = scene.isBasePlateShown() && y == 0
        && scene.getBasePlateSize() > 1 && plate == (long) scene.getBasePlateSize() * scene.getBasePlateSize();
    // Either test is enough. A 3×3 concrete floor alone gives a foundation of 9 and sets hasBase.
    return new ProjectionPlan(scene.getId(), scene.getTitle(), cells, declared || foundation >= 9);
}

public ResourceLocation id() { return id; }
public String title() { return title; }
public List<Cell> cells() { return cells; }
public boolean hasBase() { return hasBase; }
public BlockPos min() { return min; }
public BlockPos max() { return max; }

public List<Cell> transform(final int turns, final boolean mirrored, final boolean includeBase)
{
    final List<Cell> result = new ArrayList<>();
    // floorMod keeps negative turns in range, so -1 becomes 3. The result indexes
    // Rotation.values().
    final int rotation = Math.floorMod(turns, 4);
    final Rotation r = Rotation.values()[rotation];
    final Mirror m = mirrored ? Mirror.FRONT_BACK : Mirror.NONE;
    // The base is removed only when the plan has one and the caller asked to leave it out.
    final boolean stripBase = hasBase && !includeBase;
    for (final Cell cell : cells)
    {
        // This drops every cell on the lowest layer, not just the base plate.
        if (stripBase && cell.position().func_177956_o() == min.func_177956_o()) continue;
        BlockPos local = cell.position().func_177973_b(min);
        if (stripBase) local = local.func_177977_b();
        local = position(local, rotation, mirrored);
        // The state is mirrored before it is rotated. This matches position, which mirrors x
        // before it turns the point.
        result.add(new Cell(local,
            cell.state().func_185902_a(m).func_185907_a(r),
            transformTile(cell.tile(), rotation, mirrored)));
    }
    return List.copyOf(result);
}

public static BlockPos position(final BlockPos p, final int turns, final boolean mirror)
{
    // Mirroring negates x before any rotation. With no turns, (1,y,2) mirrored becomes (-1,y,2).
    final int x = mirror ? -p.func_177958_n() : p.func_177958_n();
    final int z = p.func_177952_p();
    return switch (Math.floorMod(turns, 4))
    {
        // Each quarter turn maps (x,z) to (-z,x). So (1,y,0) becomes (0,y,1), and two turns give
        // (-x,-z).
        case 1 -> new BlockPos(-z, p.func_177956_o(), x);
        case 2 -> new BlockPos(-x, p.func_177956_o(), -z);
        case 3 -> new BlockPos(z, p.func_177956_o(), -x);
        default -> new BlockPos(x, p.func_177956_o(), z);
    };
}

// Rotates a horizontal facing name; vertical and unknown names pass through.
private static String facing(final String value, final int turns, final boolean mirror)
{
    final EnumFacing f = EnumFacing.func_176739_a(value);
    if (f == null) return value;
    if (f.func_176740_k() == EnumFacing.Axis.Y) return f.func_176610_l();
    // The facing's x/z offset is turned like a position, and the facing is read back from the
    // result. An offset of (0,-1) turned once becomes (1,0).
    final BlockPos p = position(new BlockPos(f.func_82601_c(), 0, f.func_82599_e()), turns, mirror);
    return EnumFacing.func_176737_a(p.func_177958_n(), 0, p.func_177952_p()).func_176610_l();
}

public static NBTTagCompound transformTile(final NBTTagCompound source, final int turns, final boolean mirror)
{
    if (source == null) return null;
    final NBTTagCompound result = source.func_74737_b();
    // Only string tags (type 8) are rewritten. The result is uppercased, even for unknown names
    // that pass through unchanged.
    for (final String key : List.of("forward", "up"))
        if (source.func_150297_b(key, 8))
            result.func_74778_a(key, facing(source.func_74779_i(key), turns, mirror).toUpperCase(Locale.ROOT));
    if (source.func_74779_i("id").equals("ae2:cable_bus"))
    {
        // All six side keys are removed from the copy first. Each present side is then written
        // back under its turned name, read from the untouched source, so a part moved onto another
        // side's name is neither lost nor overwritten.
        for (final EnumFacing side : EnumFacing.values()) result.func_82580_o(side.func_176610_l());
        for (final EnumFacing side : EnumFacing.values())
            if (source.func_150297_b(side.func_176610_l(), 10))
                result.func_74782_a(facing(side.func_176610_l(), turns, mirror), source.func_74775_l(side.func_176610_l()).func_74737_b());
        // Connection lists are rewritten after the sides have been moved, so they are read from
        // each part at its new key.
        for (final String part : List.of("cable", "down", "up", "north", "south", "west", "east"))
            if (result.func_150297_b(part, 10))
            {
                final NBTTagCompound visual = result.func_74775_l(part).func_74775_l("visual");
                if (visual.func_150297_b("connections", 9)) // list tag
                {
                    final NBTTagList list = new NBTTagList();
                    // Entries are read as strings (type 8) and turned, but unlike forward and up
                    // they are not uppercased.
                    final var old = visual.func_150295_c("connections", 8);
                    for (int i = 0; i < old.func_74745_c(); i++)
                        list.func_74742_a(new NBTTagString(facing(old.func_150307_f(i), turns, mirror)));
                    visual.func_74782_a("connections", list);
                }
            }
    }
    return result;
}
}
