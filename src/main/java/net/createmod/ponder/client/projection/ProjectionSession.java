package net.createmod.ponder.client.projection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.createmod.ponder.foundation.PonderWorld;
import net.createmod.ponder.api.projection.MaterialRequirement;
import net.createmod.ponder.api.projection.PonderMaterialResolvers;
import net.createmod.ponder.api.projection.ProjectionPlan;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.SelectionImpl;
import net.createmod.ponder.foundation.registration.PonderLocalization;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-side projection state: the current placement of one loaded plan and its
 * derived data - projected cells, required-materials board, and the holographic ghost
 * scene. Cells come from {@link ProjectionPlan#transform}; {@link #rebuild()}
 * re-derives everything, {@link #refresh()} only the visuals.
 */
@SideOnly(Side.CLIENT)
public final class ProjectionSession {

    public final ProjectionPlan plan;
    public BlockPos anchor;
    /** Rotation turns applied by the plan transform. */
    public int turns;

    /** Requirement board: one row = what is still missing of one material. */
    public record Row(MaterialRequirement target, int available) {
        public int missing() {
            return Math.max(0, target.count() - available);
        }
    }

    /** Visible projection y-layer, or -1 for all layers. */
    public int layer = -1;
    public boolean mirror, includeBase;
    public boolean hideCorrect = true;
    /** Whether the projection is compared against the live world. */
    public boolean projecting;
    public boolean pinned = true;
    /** Projected cells. */
    private List<ProjectionPlan.Cell> cells = List.of();
    /** Per-position materials, resolved via {@link PonderMaterialResolvers}. */
    private Map<BlockPos, List<ItemStack>> items = Map.of();
    /** Positions currently drawn in the ghost: the build layer minus what the player
     *  already has. Ghost rebuilds are skipped when this set is unchanged. */
    private Set<BlockPos> visible = Set.of();

    /** Required materials for all non-correct cells. */
    public List<Row> rows = List.of();
    /** Cells whose materials could not be resolved. */
    public List<String> unknown = List.of();
    /** Non-correct cells in the visible layer whose world position is occupied. */
    public List<BlockPos> conflicts = List.of();
    /** Build progress: correct cells (all layers) and total cell count. */
    public int complete, total;

    /** While set, no cell counts as correct. */
    public boolean placing;

    /** Holographic preview ghost. */
    public PonderScene ghost;

    private PonderWorld world;
    /** Dimension the session was created in. */
    private final int dimension;
    private AxisAlignedBB localBounds = new AxisAlignedBB(0, 0, 0, 1, 1, 1);

    public ProjectionSession(ProjectionPlan plan, BlockPos anchor) {
        this.plan = plan;
        this.anchor = anchor;
        // Base cells are included by default only when the plan has no base to toggle.
        this.includeBase = !plan.hasBase();
        this.dimension = Minecraft.func_71410_x().field_71441_e.field_73011_w.getDimension();
        rebuild();
    }

    /** Highest occupied y in the transformed projection (layer control bounds). */
    public int maxLayer() {
        // Cell y is relative to the anchor; an empty projection reports 0.
        return cells.stream().mapToInt(c -> c.position().func_177956_o()).max().orElse(0);
    }

    public List<ProjectionPlan.Cell> cells() { return cells; }
    public Set<BlockPos> visiblePositions() { return visible; }

    /** Transformed bounds at the current anchor. */
    public AxisAlignedBB bounds() {
        return localBounds.func_186670_a(anchor);
    }

    /**
     * Anchor that centres the projection's x/z footprint on the given surface
     * position, with y clamped so the top layer stays below the height limit.
     */
    public BlockPos anchorAt(BlockPos surface) {
        AxisAlignedBB box = localBounds;
        // With bounds 0..5 on x (cells 0-4), (0 + 5 - 1) / 2 = 2 picks the middle cell, so the
        // anchor sits two blocks before the surface point.
        int cx = (int) Math.floor((box.field_72340_a + box.field_72336_d - 1) / 2.0);
        int cz = (int) Math.floor((box.field_72339_c + box.field_72334_f - 1) / 2.0);
        // Y is clamped to 0..255 - maxLayer(); with a top layer of 10 and surface y 250 the anchor
        // drops to 245.
        return new BlockPos(surface.func_177958_n() - cx, Math.max(0, Math.min(255 - maxLayer(), surface.func_177956_o())), surface.func_177952_p() - cz);
    }

    /** True while the client world is in the session's dimension. */
    public boolean validDimension() {
        // The client world is null between worlds, so it is checked before reading its dimension.
        return Minecraft.func_71410_x().field_71441_e != null
                && Minecraft.func_71410_x().field_71441_e.field_73011_w.getDimension() == dimension;
    }

    /**
     * Re-derive EVERYTHING: projected cells, the world they resolve against, item
     * resolution, board and ghost.
     */
    public void rebuild() {
        cells = plan.transform(turns, mirror, includeBase);
        // A plan made only of base cells would project nothing, so the base is forced back on and
        // the transform is retried.
        if (cells.isEmpty()) {
            includeBase = true;
            cells = plan.transform(turns, mirror, true);
        }

        BlockPos min = new BlockPos(
                cells.stream().mapToInt(c -> c.position().func_177958_n()).min().orElse(0),
                cells.stream().mapToInt(c -> c.position().func_177956_o()).min().orElse(0),
                cells.stream().mapToInt(c -> c.position().func_177952_p()).min().orElse(0));
        BlockPos max = new BlockPos(
                cells.stream().mapToInt(c -> c.position().func_177958_n()).max().orElse(0),
                maxLayer(),
                cells.stream().mapToInt(c -> c.position().func_177952_p()).max().orElse(0));
        // Bounds extend one past the max cell so the box covers whole blocks.
        localBounds = new AxisAlignedBB(min, max.func_177982_a(1, 1, 1));

        // The preview level is rebuilt from scratch so no blocks from an earlier placement remain.
        world = new PonderWorld(BlockPos.field_177992_a, null);
        for (ProjectionPlan.Cell c : cells) {
            world.func_180501_a(c.position(), c.state(), 2);
        }
        for (ProjectionPlan.Cell c : cells) {
            if (c.tile() == null) continue;
            NBTTagCompound nbt = c.tile();
            // Tile coordinates are overwritten with the cell position so the tile entity loads
            // where the block was placed.
            nbt.func_74768_a("x", c.position().func_177958_n());
            nbt.func_74768_a("y", c.position().func_177956_o());
            nbt.func_74768_a("z", c.position().func_177952_p());
            TileEntity be = TileEntity.func_190200_a(world, nbt);
            if (be != null) world.func_175690_a(c.position(), be);
        }
        // The backup is taken only after every block and tile entity is in place.
        world.createBackup();

        Map<BlockPos, List<ItemStack>> resolved = new LinkedHashMap<>();
        List<String> unknown = new ArrayList<>();
        for (ProjectionPlan.Cell c : cells) {
            List<ItemStack> materials;
            try {
                // A resolver that throws is treated like one that returns null: the cell lands in
                // the unknown list.
                materials = PonderMaterialResolvers.resolve(c, world);
            } catch (RuntimeException e) {
                materials = null;
            }
            if (materials == null) {
                unknown.add(c.state().func_177230_c().getRegistryName() + " @ "
                        + c.position().func_177958_n() + "," + c.position().func_177956_o() + "," + c.position().func_177952_p());
                continue;
            }
            // Null and empty stacks are dropped; the copies lose their NBT, so requirements group
            // by item and meta only.
            List<ItemStack> safe = new ArrayList<>();
            for (ItemStack t : materials) {
                if (t != null && !t.func_190926_b()) {
                    ItemStack copy = t.func_77946_l();
                    copy.func_77982_d(null);
                    safe.add(copy);
                }
            }
            resolved.put(c.position(), safe);
        }
        this.items = resolved;
        this.unknown = List.copyOf(unknown);
        // Clearing the visible set and ghost makes refresh() always build a new ghost from the new
        // level.
        visible = Set.of();
        ghost = null;
        refresh();
    }

    /**
     * Re-derive visuals from the resolved cells + current mode: progress counts,
     * board rows, conflicts, and the ghost scene (skipped when the visible set is
     * unchanged). Correctness is checked against the live client world.
     */
    public void refresh() {
        Minecraft mc = Minecraft.func_71410_x();
        // Without a player or world, all derived state keeps its previous values.
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        Map<String, MaterialRequirement> required = new LinkedHashMap<>();
        Set<BlockPos> show = new LinkedHashSet<>();
        List<BlockPos> conflicts = new ArrayList<>();
        complete = 0;
        total = cells.size();

        for (ProjectionPlan.Cell c : cells) {
            // Nothing counts as correct unless projecting is on and placing is off.
            boolean matches = projecting && !placing && matches(c, anchor.func_177971_a(c.position()));
            if (matches) complete++;
            // The layer filter limits the ghost and conflicts, but materials below are still
            // summed over every layer.
            if (layer < 0 || c.position().func_177956_o() == layer) {
                if (!hideCorrect || !matches) show.add(c.position());
                // Something other than the expected block stands where the cell goes.
                if (!matches && projecting && !mc.field_71441_e.func_175623_d(anchor.func_177971_a(c.position()))) {
                    conflicts.add(c.position());
                }
            }
            if (matches) continue;
            for (ItemStack material : items.getOrDefault(c.position(), List.of())) {
                MaterialRequirement r = MaterialRequirement.of(material);
                String key = r.item() + "@" + r.meta();
                MaterialRequirement old = required.get(key);
                // Entries with the same item and meta are merged by adding their counts.
                required.put(key, new MaterialRequirement(r.item(), r.meta(), r.count() + (old == null ? 0 : old.count())));
            }
        }

        // Main inventory plus the offhand list are counted; other slots are not.
        List<ItemStack> inventory = new ArrayList<>(mc.field_71439_g.field_71071_by.field_70462_a);
        inventory.addAll(mc.field_71439_g.field_71071_by.field_184439_c);
        rows = required.values().stream()
                .map(r -> new Row(r, r.available(inventory)))
                .sorted(Comparator.comparingInt((Row row) -> row.missing() > 0 ? 0 : 1)
                        .thenComparing(row -> row.target().item().toString()))
                .toList();
        this.conflicts = List.copyOf(conflicts);

        // The ghost is rebuilt only when the visible set changes or no ghost exists yet.
        if (!show.equals(visible) || ghost == null) {
            visible = Set.copyOf(show);
            Selection selection = SelectionImpl.empty();
            for (BlockPos p : show) selection.add(SelectionImpl.of(p));
            ghost = new PonderScene(world, new PonderLocalization(), plan.id().func_110624_b(), plan.id(), List.of(), List.of());
            ghost.builder().world().showSection(selection, EnumFacing.DOWN);
            ghost.begin();
            // Seeking to the last tick and pausing holds the scene at its fully shown state.
            ghost.seekToTime(ghost.getTotalTicks());
            ghost.setPaused(true);
        }
    }

    /** True when the world holds the cell's state and its checked tile data. */
    private boolean matches(ProjectionPlan.Cell cell, BlockPos at) {
        WorldClient real = Minecraft.func_71410_x().field_71441_e;
        // Unloaded positions never match, even if the block would be right.
        if (!real.func_175667_e(at) || !real.func_180495_p(at).equals(cell.state())) return false;
        NBTTagCompound expected = cell.tile();
        if (expected == null) return true;
        TileEntity be = real.func_175625_s(at);
        if (be == null) return false;
        NBTTagCompound data = be.func_189515_b(new NBTTagCompound());
        // Orientation string keys must match, ignoring case.
        for (String key : List.of("forward", "up")) {
            // Tag type 8 is a string; orientation is compared only when the plan stores it as one.
            if (expected.func_150297_b(key, 8) && !expected.func_74779_i(key).equalsIgnoreCase(data.func_74779_i(key))) return false;
        }
        // AE2 cable buses: compare the cable and each side's part id.
        if (expected.func_74779_i("id").equals("ae2:cable_bus")) {
            for (String side : List.of("cable", "down", "up", "north", "south", "west", "east")) {
                // A side missing on either end reads as an empty id, so two absent sides still
                // match.
                if (!expected.func_74775_l(side).func_74779_i("id").equals(data.func_74775_l(side).func_74779_i("id"))) return false;
            }
        }
        return true;
    }
}
