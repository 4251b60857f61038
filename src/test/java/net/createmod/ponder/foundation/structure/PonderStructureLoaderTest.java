/*
 * Checks how PonderStructureLoader finds structure NBT by id: bundled structures such as
 * ponder:demo/basics, .nbt captures under the game folder's scripts/ponder/structures, and
 * registered providers. Loaded results are cached until invalidateCaches. capture resolves a
 * capture file and creates its folders, write saves a loaded structure into such a file, and
 * blocks counts the entries of a structure's blocks list.
 */
package net.createmod.ponder.foundation.structure;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.api.editor.CuboidSelection;
import net.createmod.ponder.api.structure.PonderStructureProvider;
import net.createmod.ponder.api.structure.PonderStructureProviderResult;
import net.createmod.ponder.editor.StructureCapture;
import net.createmod.ponder.foundation.PonderWorld;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

class PonderStructureLoaderTest {
    /**
     * Shared by all tests, so an id loaded in one test may already be cached in another; the
     * t2cap, t2prov and t2cache namespaces keep each test's ids apart.
     */
    static final PonderStructureLoader LOADER = new PonderStructureLoader();

    static ResourceLocation rl(String id) {
        return new ResourceLocation(id);
    }

    static Path capture(String path) throws IOException {
        // The file's path under structures, such as t2cap/room.nbt, is what loads as the id
        // t2cap:room.
        Path file = TestGame.dir().toPath().resolve("scripts/ponder/structures/" + path);
        Files.createDirectories(file.getParent());
        return file;
    }

    static void write(Path file, String structure) throws IOException {
        try (OutputStream out = Files.newOutputStream(file)) {
            CompressedStreamTools.func_74799_a(LOADER.load(rl(structure)), out);
        }
    }

    static int blocks(ResourceLocation id) throws IOException {
        return LOADER.load(id).func_150295_c("blocks", 10).func_74745_c();
    }

    @Test
    void bundledStructuresAndEditorCapturesLoadIntoSceneWorlds() throws IOException {
        TestGame.get();
        PonderWorld demo = LOADER.loadWorld(rl("ponder:demo/basics"));
        assertInstanceOf(TileEntityChest.class, demo.func_175625_s(new BlockPos(2, 1, 3)));

        World world = TestGame.get().server().getWorld();
        BlockPos base = new BlockPos(40, 100, 40);
        world.func_180501_a(base, Blocks.GLASS.func_176223_P(), 2);
        world.func_180501_a(base.func_177982_a(1, 1, 0), Blocks.CHEST.func_176223_P(), 2);
        world.func_175690_a(base.func_177982_a(1, 1, 0), new TileEntityChest());
        // The capture spans base to base + (1, 1, 0); loaded back, the glass is expected at the
        // origin and the chest with its tile entity at (1, 1, 0).
        Files.write(capture("t2cap/room.nbt"), StructureCapture.capture(world, new CuboidSelection(base, base.func_177982_a(1, 1, 0))));

        PonderWorld room = LOADER.loadWorld(rl("t2cap:room"));
        assertEquals(Blocks.GLASS, room.func_180495_p(BlockPos.field_177992_a).func_177230_c());
        assertInstanceOf(TileEntityChest.class, room.func_175625_s(new BlockPos(1, 1, 0)));
    }

    @Test
    void aMissingStructureFailsWithAnIOExceptionNamingIt() {
        TestGame.get();
        IOException missing = assertThrows(IOException.class, () -> LOADER.load(rl("sample:absent/one")));
        // The message must name the missing id.
        assertTrue(missing.getMessage().contains("sample:absent/one"));
    }

    @Test
    void providersAreConsultedAfterResourcesAndCaptures() throws IOException {
        TestGame.get();
        NBTTagCompound demo = LOADER.load(rl("ponder:demo/basics"));
        // The provider stays registered for the rest of the run. It answers only the t2prov
        // namespace: "bad" gives an error, and any other path gives the demo structure. Every
        // other namespace gets missing.
        PonderStructureLoader.registerProvider(new PonderStructureProvider() {
            public ResourceLocation getId() {
                return rl("sample:provider");
            }

            public PonderStructureProviderResult find(ResourceLocation id) {
                return id.func_110624_b().equals("t2prov") ? id.func_110623_a().equals("bad") ? PonderStructureProviderResult.error("corrupt")
                        : PonderStructureProviderResult.found(demo) : PonderStructureProviderResult.missing();
            }
        });
        // A found result loads the same number of blocks as the structure it returned.
        assertEquals(blocks(rl("ponder:demo/basics")), blocks(rl("t2prov:any")));
        IOException bad = assertThrows(IOException.class, () -> LOADER.load(rl("t2prov:bad")));
        // A provider error becomes an IOException that carries both the id and the provider's
        // text.
        assertTrue(bad.getMessage().contains("t2prov:bad") && bad.getMessage().contains("corrupt"));
    }

    @Test
    void invalidateCachesDropsWhatWasCached() throws IOException {
        TestGame.get();
        Path file = capture("t2cache/swap.nbt");
        ResourceLocation id = rl("t2cache:swap");
        int demo = blocks(rl("ponder:demo/basics")), empty = blocks(rl("ponder:empty"));
        write(file, "ponder:demo/basics");
        assertEquals(demo, blocks(id));
        write(file, "ponder:empty");
        // Rewriting the file does not change the result, because the first load is still cached.
        assertEquals(demo, blocks(id));
        PonderStructureLoader.invalidateCaches();
        assertEquals(empty, blocks(id));
        // The two counts must differ, or the checks above could not tell the structures apart.
        assertTrue(empty != demo);
    }
}
