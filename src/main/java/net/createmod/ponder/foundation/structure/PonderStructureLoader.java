/*
 * Finds a structure's NBT by id, caches it, and builds a scene world from it. On a cache miss,
 * load calls find. find tries the resource (through the installed ResourceProvider, else the
 * classpath), then the capture file under the game directory, then the registered providers from
 * highest priority down, and the first source that has the id wins. loadWorld decodes the palette,
 * places each block, then adds tile entities, and turns any runtime failure into an IOException
 * that names the id. The static cache is cleared whenever the resource provider or the provider
 * list changes, so the next load sees the new source.
 */
package net.createmod.ponder.foundation.structure;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.createmod.ponder.api.structure.PonderStructureProvider;
import net.createmod.ponder.api.structure.PonderStructureProviderResult;
import net.createmod.ponder.foundation.PonderWorld;
import net.createmod.ponder.script.PonderJsonLoader;
import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

/**
 * Scene structures by id, in the layout {@code StructureCapture} writes. {@code ns:path} is the
 * resource {@code ns:ponder/<path>.nbt}, else the capture {@code scripts/ponder/structures/<ns>/<path>.nbt},
 * else what the providers give, by descending priority. Cached until {@link #invalidateCaches()}.
 */
public class PonderStructureLoader {
    /** Opens a resource, or returns null when it does not exist. */
    @FunctionalInterface
    public interface ResourceProvider {
        @Nullable
        InputStream open(ResourceLocation resource) throws IOException;
    }

    /**
     * Shared by every instance and keyed by structure id; when find throws, nothing is stored, so
     * a missing structure is searched for again on each load.
     */
    private static final Map<ResourceLocation, NBTTagCompound> CACHE = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so find can take a snapshot while registerProvider changes the list.
     */
    private static final List<PonderStructureProvider> PROVIDERS = new CopyOnWriteArrayList<>();
    /**
     * Null means structures are read from the classpath under /assets.
     */
    private static volatile ResourceProvider resourceProvider;

    /** A copy of the structure's NBT; an IOException naming the id when no source has it or it is unreadable. */
    public NBTTagCompound load(ResourceLocation id) throws IOException {
        NBTTagCompound cached = CACHE.get(id);
        if (cached == null) CACHE.put(id, cached = find(id));
        return cached.func_74737_b();
    }

    /** A fresh scene world holding the structure (positions as stored), with its backup taken. */
    public PonderWorld loadWorld(ResourceLocation id) throws IOException {
        NBTTagCompound template = load(id);
        try {
            List<IBlockState> palette = new ArrayList<>();
            // Palette entry n becomes index n, which is what each block's "state" value refers to;
            // 10 is the NBT compound tag type.
            NBTTagList paletteTags = template.func_150295_c("palette", 10);
            for (int i = 0; i < paletteTags.func_74745_c(); i++) palette.add(BlockStates.fromTag(paletteTags.func_150305_b(i)));
            PonderWorld world = new PonderWorld(BlockPos.field_177992_a, null);
            NBTTagList blocks = template.func_150295_c("blocks", 10);
            List<NBTTagCompound> tiles = new ArrayList<>();
            for (int i = 0; i < blocks.func_74745_c(); i++) {
                NBTTagCompound block = blocks.func_150305_b(i);
                int[] pos = new int[3];
                // Type 3 is the NBT int tag, so pos is read as three ints.
                NBTTagList list = block.func_150295_c("pos", 3);
                for (int j = 0; j < 3; j++) {
                    // Read through a compound, so that only getInteger is needed.
                    NBTTagCompound holder = new NBTTagCompound();
                    holder.func_74782_a("v", list.func_179238_g(j));
                    pos[j] = holder.func_74762_e("v");
                }
                // A state index outside the palette throws IndexOutOfBoundsException, which the
                // catch below reports as a malformed structure.
                world.func_180501_a(new BlockPos(pos[0], pos[1], pos[2]), palette.get(block.func_74762_e("state")), 2);
                if (block.func_150297_b("nbt", 10)) {
                    // The stored nbt is copied and stamped with the block's own position, so the
                    // tile entity is created where its block is; for example, pos [2, 0, 5] gives
                    // x=2, y=0, z=5.
                    NBTTagCompound data = block.func_74775_l("nbt").func_74737_b();
                    data.func_74768_a("x", pos[0]);
                    data.func_74768_a("y", pos[1]);
                    data.func_74768_a("z", pos[2]);
                    tiles.add(data);
                }
            }
            // Tile entities go in after every block, so each one finds its block in place.
            for (NBTTagCompound data : tiles) {
                TileEntity tile = TileEntity.func_190200_a(world, data);
                // When creation yields null, the block stays in place without a tile entity.
                if (tile != null) world.func_175690_a(tile.func_174877_v(), tile);
            }
            // Taken after both blocks and tile entities are in, so the backup covers both.
            world.createBackup();
            return world;
        } catch (RuntimeException malformed) {
            throw new IOException("Malformed Ponder structure " + id + ": " + malformed.getMessage(), malformed);
        }
    }

    public static void setResourceProvider(@Nullable ResourceProvider provider) {
        resourceProvider = provider;
        // A different resource provider may resolve ids to different data, so everything cached
        // through the old one is dropped.
        CACHE.clear();
    }

    /** A provider with the id of a registered one replaces it. */
    public static synchronized void registerProvider(PonderStructureProvider provider) {
        // Matching on getId keeps at most one provider per id; synchronized makes the
        // remove-then-add a single step with respect to other registrations.
        PROVIDERS.removeIf(existing -> existing.getId().equals(provider.getId()));
        PROVIDERS.add(provider);
        CACHE.clear();
    }

    /** Drops every cached structure and lets each provider drop its own state. */
    public static void invalidateCaches() {
        CACHE.clear();
        PROVIDERS.forEach(PonderStructureProvider::invalidate);
    }

    private static NBTTagCompound find(ResourceLocation id) throws IOException {
        String path = id.func_110623_a();
        // Rejecting ".." keeps a path such as "a/../../x" from leaving the ponder folder or the
        // capture directory.
        if (path.contains("..")) throw new IOException("Invalid Ponder structure id: " + id);
        // ns:path maps to ns:ponder/path.nbt; for example, create:belt/intro becomes
        // create:ponder/belt/intro.nbt.
        ResourceLocation resource = new ResourceLocation(id.func_110624_b(), "ponder/" + path + ".nbt");
        ResourceProvider provider = resourceProvider;
        // A null stream means the resource is absent and falls through to the capture file;
        // try-with-resources accepts null and closes nothing.
        try (InputStream stream = provider != null ? provider.open(resource)
                : PonderStructureLoader.class.getResourceAsStream("/assets/" + id.func_110624_b() + "/ponder/" + path + ".nbt")) {
            if (stream != null) return read(stream, id);
        }
        Path capture = PonderJsonLoader.gameDirectory().resolve("scripts/ponder/structures").resolve(id.func_110624_b()).resolve(path + ".nbt");
        if (Files.isRegularFile(capture)) {
            try (InputStream stream = Files.newInputStream(capture)) {
                return read(stream, id);
            }
        }
        // The list is sorted as a copy, so a registration during the search cannot affect it.
        // Reversing puts the highest priority first, and because the sort is stable, providers
        // with equal priority stay in registration order.
        List<PonderStructureProvider> providers = new ArrayList<>(PROVIDERS);
        providers.sort(Comparator.comparingInt(PonderStructureProvider::getPriority).reversed());
        for (PonderStructureProvider source : providers) {
            PonderStructureProviderResult result = source.find(id);
            // A null result, or a status other than AVAILABLE or ERROR, passes on to the next
            // provider; ERROR ends the search at once.
            if (result == null) continue;
            switch (result.status()) {
                case AVAILABLE -> {
                    return result.structure().func_74737_b();
                }
                case ERROR -> throw new IOException("Ponder structure " + id + " from provider " + source.getId() + ": " + result.message());
                default -> {
                }
            }
        }
        // FileNotFoundException is a subtype of IOException, so callers can tell a missing
        // structure from an unreadable one.
        throw new FileNotFoundException("Missing Ponder structure " + id);
    }

    private static NBTTagCompound read(InputStream stream, ResourceLocation id) throws IOException {
        try {
            return CompressedStreamTools.func_74796_a(stream);
        } catch (IOException | RuntimeException unreadable) {
            throw new IOException("Unreadable Ponder structure " + id + ": " + unreadable.getMessage(), unreadable);
        }
    }
}
