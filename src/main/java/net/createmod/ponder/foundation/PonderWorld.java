package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.createmod.catnip.levelWrappers.SchematicChunkSource;
import net.createmod.catnip.levelWrappers.SchematicLevel;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.chunk.IChunkProvider;

/**
 * The world of one scene (and of the projection ghost). Blocks and tile entities live in a
 * SchematicLevel that is also the chunk provider's storage; writes skip lighting and neighbour
 * updates. It also holds what the timeline changes: shown positions, independent sections with
 * their offset and rotation, entities and particles.
 */
public class PonderWorld extends World {
    /** Ticks a shown section takes to slide into place. */
    public static final int FADE_TICKS = 15;

    private final BlockPos anchor;
    private final SchematicLevel schematic;
    private final SchematicChunkSource chunkSource;
    private Map<BlockPos, IBlockState> backupBlocks;
    private Map<BlockPos, NBTTagCompound> backupTiles;

    private final Section base = new Section(null);
    private final Map<String, Section> independent = new LinkedHashMap<>();
    /** Position to the independent section that claimed it. */
    private final Map<BlockPos, Section> claimed = new HashMap<>();
    /** Entities by handle, and their poses. */
    private final Map<String, Entity> entities = new LinkedHashMap<>();
    private final Map<Entity, String> poses = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    /** Bumped on every block change and every change to shown positions, so render caches know when to rebuild. */
    private int revision;

    public PonderWorld(BlockPos anchor, @Nullable World parent) {
        super(new WorldProvider(), true);
        this.anchor = anchor.func_185334_h();
        this.schematic = new SchematicLevel(this.anchor, this);
        this.chunkSource = new SchematicChunkSource(schematic);
        this.field_73020_y = chunkSource;
    }

    @Override
    protected IChunkProvider func_72970_h() {
        // The World constructor may ask before the fields exist; the real provider is set right after.
        return chunkSource;
    }

    public int getRevision() {
        return revision;
    }

    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        return schematic.func_180495_p(pos);
    }

    @Override
    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        boolean changed = schematic.setBlockState(pos, state, flags);
        if (changed) revision++;
        return changed;
    }

    @Override
    public boolean func_175623_d(BlockPos pos) {
        return schematic.func_175623_d(pos);
    }

    @Override
    @Nullable
    public TileEntity func_175625_s(BlockPos pos) {
        return schematic.func_175625_s(pos);
    }

    @Override
    public void func_175690_a(BlockPos pos, @Nullable TileEntity tile) {
        schematic.setTileEntity(pos, tile);
        revision++;
    }

    @Override
    public void func_175713_t(BlockPos pos) {
        func_175690_a(pos, null);
    }

    /** Every non-air position, in world coordinates, in a stable order. */
    public Iterable<BlockPos> getOccupiedPositions() {
        List<BlockPos> result = new ArrayList<>();
        for (BlockPos local : schematic.getAllPositions()) result.add(anchor.func_177971_a(local));
        return result;
    }

    /** Inclusive lower corner of the occupied blocks; the anchor when empty. */
    public BlockPos getBoundsMin() {
        return bound(true);
    }

    /** Inclusive upper corner of the occupied blocks; the anchor when empty. */
    public BlockPos getBoundsMax() {
        return bound(false);
    }

    private BlockPos bound(boolean min) {
        Collection<BlockPos> all = schematic.getAllPositions();
        if (all.isEmpty()) return anchor;
        int s = min ? 1 : -1, x = Integer.MAX_VALUE, y = x, z = x;
        // Negating turns the maximum into a minimum.
        for (BlockPos p : all) {
            x = Math.min(x, s * p.func_177958_n());
            y = Math.min(y, s * p.func_177956_o());
            z = Math.min(z, s * p.func_177952_p());
        }
        return anchor.func_177982_a(s * x, s * y, s * z);
    }

    /** Snapshots blocks and tile entities (tiles as NBT) for restore(). */
    public void createBackup() {
        backupBlocks = new LinkedHashMap<>();
        backupTiles = new LinkedHashMap<>();
        for (BlockPos pos : getOccupiedPositions()) backupBlocks.put(pos, func_180495_p(pos));
        schematic.getTileEntities().forEach((pos, tile) -> backupTiles.put(anchor.func_177971_a(pos), tile.func_189515_b(new NBTTagCompound())));
    }

    public boolean hasBackup() {
        return backupBlocks != null;
    }

    /** Puts back the backup and clears every timeline change: sections (all hidden), entities, particles. */
    public void restore() {
        if (backupBlocks != null) {
            schematic.clear();
            chunkSource.clear();
            backupBlocks.forEach((pos, state) -> schematic.setBlockState(pos, state, 0));
            backupTiles.forEach((pos, nbt) -> schematic.setTileEntity(pos, TileEntity.func_190200_a(this, nbt.func_74737_b())));
        }
        revision++;
        base.clear();
        independent.clear();
        claimed.clear();
        entities.clear();
        poses.clear();
        particles.clear();
    }

    @Nullable
    public Section getSection(String handle) {
        return independent.get(handle);
    }

    /** The base section first, then the independent ones in creation order. */
    public List<Section> getSections() {
        List<Section> all = new ArrayList<>();
        all.add(base);
        all.addAll(independent.values());
        return all;
    }

    /** Shows positions in whichever section owns them, sliding in along direction. */
    public void showSection(Set<BlockPos> positions, @Nullable EnumFacing direction, int start) {
        Fade fade = new Fade(direction, start);
        for (BlockPos p : positions) claimed.getOrDefault(p, base).shown.put(p.func_185334_h(), fade);
        revision++;
    }

    /** Moves positions into the independent section of that handle (made on first use); shown ones stay shown. */
    public Section makeIndependent(String handle, Set<BlockPos> positions) {
        Section section = independent.computeIfAbsent(handle, Section::new);
        for (BlockPos raw : positions) {
            BlockPos p = raw.func_185334_h();
            Fade fade = claimed.getOrDefault(p, base).shown.remove(p);
            claimed.put(p, section);
            if (fade != null) section.shown.put(p, fade);
        }
        revision++;
        return section;
    }

    public Section showIndependentSection(String handle, Set<BlockPos> positions, @Nullable EnumFacing direction, int start) {
        Section section = makeIndependent(handle, positions);
        showSection(positions, direction, start);
        return section;
    }

    @Override
    public boolean func_72838_d(Entity entity) {
        spawn("#" + entities.size(), entity, null);
        return true;
    }

    /** Adds an entity; one already under the handle is replaced. */
    public void spawn(String handle, Entity entity, @Nullable String pose) {
        Entity old = entities.put(handle, entity);
        if (old != null) poses.remove(old);
        if (pose != null) poses.put(entity, pose);
    }

    public Collection<Entity> getEntities() {
        return List.copyOf(entities.values());
    }

    @Nullable
    public String getPose(Entity entity) {
        return poses.get(entity);
    }

    public void addParticle(Particle particle) {
        particles.add(particle);
    }

    public List<Particle> getParticles() {
        return List.copyOf(particles);
    }

    /** One timeline step: remembers last tick's section transforms and ages particles. */
    public void advance(int tick) {
        for (Section s : getSections()) {
            s.prevOffset = s.offset;
            s.prevRotation = s.rotation;
        }
        particles.removeIf(p -> ++p.age >= p.lifetime);
    }

    /** How a batch of positions was shown: direction and start tick of its slide. */
    public record Fade(@Nullable EnumFacing direction, int start) {
        /** Offset still to travel at the given moment (scene ticks, fractional). */
        public Vec3d offset(float time) {
            if (direction == null) return Vec3d.field_186680_a;
            double left = 1 - Math.max(0, Math.min(1, (time - start) / FADE_TICKS));
            // Moving along direction means starting one block against it.
            return new Vec3d(-direction.func_82601_c() * left, -direction.func_96559_d() * left, -direction.func_82599_e() * left);
        }

        public boolean done(float time) {
            return direction == null || time - start >= FADE_TICKS;
        }
    }

    /**
     * The base section (handle null) or an independent one. Scene position p is drawn at
     * R(p - pivot) + pivot + offset, with R the rotation about x, then y, then z in degrees.
     */
    public static final class Section {
        public final String handle;
        final Map<BlockPos, Fade> shown = new LinkedHashMap<>();
        private Vec3d offset = Vec3d.field_186680_a, prevOffset = offset, rotation = offset, prevRotation = offset, pivot = offset;

        Section(String handle) {
            this.handle = handle;
        }

        /** Shown positions with the fade they were shown by. */
        public Map<BlockPos, Fade> getShown() {
            return java.util.Collections.unmodifiableMap(shown);
        }

        public Vec3d getOffset() { return offset; }
        public Vec3d getRotation() { return rotation; }
        public Vec3d getPivot() { return pivot; }
        public void setOffset(Vec3d offset) { this.offset = offset; }
        public void setRotation(Vec3d rotation) { this.rotation = rotation; }
        public void setPivot(Vec3d pivot) { this.pivot = pivot; }
        public Vec3d offset(float pt) { return lerp(prevOffset, offset, pt); }
        public Vec3d rotation(float pt) { return lerp(prevRotation, rotation, pt); }

        void clear() {
            shown.clear();
            offset = prevOffset = rotation = prevRotation = pivot = Vec3d.field_186680_a;
        }

        /** Scene point drawn at p to the section's own coordinates. */
        public Vec3d toLocal(Vec3d p, float pt) {
            Vec3d r = rotation(pt);
            return rotate(rotate(rotate(p.func_178788_d(offset(pt)).func_178788_d(pivot), 0, -r.field_72450_a), 1, -r.field_72448_b),
                    2, -r.field_72449_c).func_178787_e(pivot);
        }
    }

    static Vec3d lerp(Vec3d a, Vec3d b, float t) {
        return a.func_178787_e(b.func_178788_d(a).func_186678_a(t));
    }

    /** Turns v about axis 0 (x), 1 (y) or 2 (z) as glRotate does: counter-clockwise looking down the axis. */
    static Vec3d rotate(Vec3d v, int axis, double degrees) {
        if (degrees == 0) return v;
        double a = Math.toRadians(degrees), c = Math.cos(a), s = Math.sin(a), x = v.field_72450_a, y = v.field_72448_b, z = v.field_72449_c;
        return axis == 0 ? new Vec3d(x, y * c - z * s, y * s + z * c)
                : axis == 1 ? new Vec3d(x * c + z * s, y, -x * s + z * c) : new Vec3d(x * c - y * s, x * s + y * c, z);
    }

    /** A coloured dot that lives for a number of ticks. */
    public static final class Particle {
        public final double x, y, z, motionY;
        public final int color, lifetime;
        private int age;

        public Particle(double x, double y, double z, double motionY, int color, int lifetime) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.motionY = motionY;
            this.color = color;
            this.lifetime = Math.max(1, lifetime);
        }

        public int getAge() {
            return age;
        }
    }
}
