package net.createmod.catnip.levelWrappers;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Block and tile entity storage of its own, keyed by position relative to the anchor. Reads and
 * writes never reach the wrapped World, so a World whose chunks read through this class (see
 * SchematicChunkSource) does not recurse.
 */
public class SchematicLevel extends WrappedLevel {
   private static IBlockState air;

   private final BlockPos anchor;
   /** Local position to state; air is never stored. */
   private final Map<BlockPos, IBlockState> blocks = new LinkedHashMap<>();
   private final Map<BlockPos, TileEntity> tiles = new LinkedHashMap<>();

   public SchematicLevel(BlockPos anchor, World world) {
      super(world);
      this.anchor = anchor;
   }

   private static IBlockState air() {
      if (air == null) air = Block.func_149684_b("minecraft:air").func_176223_P();
      return air;
   }

   private static boolean isAir(IBlockState state) {
      return state.func_185904_a() == Material.field_151579_a;
   }

   public BlockPos getAnchor() {
      return anchor;
   }

   /** Positions of every stored block, relative to the anchor, in insertion order. */
   public Collection<BlockPos> getAllPositions() {
      return Collections.unmodifiableSet(blocks.keySet());
   }

   /** Stored tile entities by local position. */
   public Map<BlockPos, TileEntity> getTileEntities() {
      return Collections.unmodifiableMap(tiles);
   }

   private BlockPos local(BlockPos worldPos) {
      return worldPos.func_177973_b(anchor).func_185334_h();
   }

   @Override
   public IBlockState func_180495_p(BlockPos pos) {
      IBlockState state = blocks.get(local(pos));
      return state == null ? air() : state;
   }

   @Override
   public boolean setBlockState(BlockPos pos, IBlockState state, int flags) {
      BlockPos local = local(pos);
      if (isAir(state)) {
         boolean had = blocks.remove(local) != null;
         removeTileEntity(pos);
         return had;
      }
      IBlockState previous = blocks.put(local, state);
      // A different block drops the tile entity of the old one.
      if (previous != null && previous.func_177230_c() != state.func_177230_c()) removeTileEntity(pos);
      return !state.equals(previous);
   }

   @Override
   public boolean func_175623_d(BlockPos pos) {
      return isAir(func_180495_p(pos));
   }

   @Override
   @Nullable
   public TileEntity func_175625_s(BlockPos pos) {
      return tiles.get(local(pos));
   }

   public void setTileEntity(BlockPos pos, @Nullable TileEntity tile) {
      if (tile == null) {
         removeTileEntity(pos);
         return;
      }
      BlockPos immutable = pos.func_185334_h();
      TileEntity old = tiles.put(local(immutable), tile);
      if (old != null && old != tile) old.func_145843_s();
      World world = getWorld();
      if (world != null) tile.func_145834_a(world);
      tile.func_174878_a(immutable);
      tile.func_145829_t();
   }

   public void removeTileEntity(BlockPos pos) {
      TileEntity old = tiles.remove(local(pos));
      if (old != null) old.func_145843_s();
   }

   /** Full light everywhere: scenes are not lit by the world. */
   @Override
   public int func_175626_b(BlockPos pos, int lightValue) {
      return 15 << 20 | 15 << 4;
   }

   @Override
   public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean defaultValue) {
      IBlockState state = func_180495_p(pos);
      return isAir(state) ? defaultValue : state.isSideSolid(this, pos, side);
   }

   public void clear() {
      blocks.clear();
      for (TileEntity tile : tiles.values()) tile.func_145843_s();
      tiles.clear();
   }
}
