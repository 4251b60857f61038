/*
 * Serves chunks over a SchematicLevel, creating one SchematicChunk per coordinate pair on first
 * request and caching it by a packed key. The chunks hold no block data of their own and send
 * block state and tile entity reads and writes to the schematic. func_186025_d creates and caches,
 * func_186026_b only looks up and returns null for coordinates not yet requested, and clear
 * empties the cache so later requests build fresh chunks. Cache access is synchronized on the
 * source.
 */
package net.createmod.catnip.levelWrappers;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class SchematicChunkSource implements IChunkProvider {
   private final SchematicLevel schematic;
   private final World fallbackWorld;
   /**
    * Keyed by key(x, z); a LinkedHashMap keeps chunks in the order they were first requested.
    */
   private final Map<Long, Chunk> chunks = new LinkedHashMap<>();

   public SchematicChunkSource(SchematicLevel schematic) {
      if (schematic == null) {
         throw new IllegalArgumentException("schematic");
      } else {
         // The schematic must be backed by a World, because every Chunk is built with one.
         World world = schematic.getWorld();
         if (world == null) {
            throw new IllegalArgumentException("SchematicChunkSource needs a World-backed SchematicLevel");
         } else {
            this.schematic = schematic;
            this.fallbackWorld = world;
         }
      }
   }

   @Nullable
   public synchronized Chunk func_186026_b(int x, int z) {
      return this.chunks.get(key(x, z));
   }

   public synchronized Chunk func_186025_d(int x, int z) {
      long key = key(x, z);
      Chunk chunk = this.chunks.get(key);
      if (chunk == null) {
         // Both flags are set once at creation; the chunk then stays cached and is reused until
         // clear.
         chunk = new SchematicChunkSource.SchematicChunk(this.fallbackWorld, x, z, this.schematic);
         chunk.func_177446_d(true);
         chunk.func_177421_e(true);
         this.chunks.put(key, chunk);
      }

      return chunk;
   }

   public boolean func_73156_b() {
      return false;
   }

   public synchronized String func_73148_d() {
      return "SchematicChunkSource[" + this.chunks.size() + "]";
   }

   /**
    * Every coordinate is reported as present, whether or not a chunk has been cached for it.
    */
   public boolean func_191062_e(int x, int z) {
      return true;
   }

   public synchronized void clear() {
      this.chunks.clear();
   }

   // Packs the chunk x into the low and the chunk z into the high 32 bits.
   private static long key(int x, int z) {
      // Masking stops a negative x from sign-extending into the z half: x = -1, z = 2 gives low
      // bits 0xFFFFFFFF and high bits 2, key 0x00000002FFFFFFFF.
      return (long)x & 4294967295L | ((long)z & 4294967295L) << 32;
   }

   /**
    * A Chunk whose state and tile entity access goes to the schematic at the position as given,
    * without converting to chunk-local coordinates.
    */
   public static class SchematicChunk extends Chunk {
      private final int chunkX;
      private final int chunkZ;
      private final SchematicLevel schematic;

      public SchematicChunk(World world, int chunkX, int chunkZ, SchematicLevel schematic) {
         super(world, chunkX, chunkZ);
         this.chunkX = chunkX;
         this.chunkZ = chunkZ;
         this.schematic = schematic;
      }

      public boolean func_76600_a(int x, int z) {
         return x == this.chunkX && z == this.chunkZ;
      }

      @Override
      public IBlockState func_177435_g(BlockPos pos) {
         return this.schematic.func_180495_p(pos);
      }

      @Override
      public IBlockState func_177436_a(BlockPos pos, IBlockState state) {
         // The old state is read before the write so it can be returned.
         IBlockState previous = this.schematic.func_180495_p(pos);
         // Writes use flag value 0.
         this.schematic.setBlockState(pos, state, 0);
         return previous;
      }

      @Override
      @Nullable
      public TileEntity func_177424_a(BlockPos pos, EnumCreateEntityType creationMode) {
         // creationMode is not used; whatever the schematic holds at pos is returned.
         return this.schematic.func_175625_s(pos);
      }

      public void func_150813_a(TileEntity tileEntity) {
         if (tileEntity == null) {
            throw new IllegalArgumentException("tileEntity");
         } else {
            // The tile entity is stored at its own position, not at one passed in.
            this.schematic.setTileEntity(tileEntity.func_174877_v(), tileEntity);
         }
      }

      @Override
      public void func_177426_a(BlockPos pos, TileEntity tileEntity) {
         this.schematic.setTileEntity(pos, tileEntity);
      }

      @Override
      public void func_177425_e(BlockPos pos) {
         this.schematic.removeTileEntity(pos);
      }

      public boolean func_76621_g() {
         // Covers every height, so the chunk counts as empty only when no schematic block falls in
         // its column.
         return !this.containsAny(Integer.MIN_VALUE, Integer.MAX_VALUE);
      }

      public boolean func_76606_c(int startY, int endY) {
         return !this.containsAny(startY, endY);
      }

      // True if any schematic block lies in this chunk within the given height range.
      private boolean containsAny(int startY, int endY) {
         // Schematic positions are local and are shifted by the anchor before being compared with
         // this chunk.
         BlockPos anchor = this.schematic.getAnchor();
         Iterator<BlockPos> positions = this.schematic.getAllPositions().iterator();

         // A linear scan over all schematic positions, stopping at the first match.
         while(positions.hasNext()) {
            BlockPos local = positions.next();
            BlockPos global = anchor.func_177971_a(local);
            // The arithmetic shift rounds down: x = -1 lands in chunk -1 and x = 17 in chunk 1;
            // the height bounds are inclusive.
            if (global.func_177958_n() >> 4 == this.chunkX && global.func_177952_p() >> 4 == this.chunkZ && global.func_177956_o() >= startY && global.func_177956_o() <= endY) {
               return true;
            }
         }

         return false;
      }
   }
}
