/*
 * Forwards each IBlockAccess read to a wrapped view, so subclasses override only the reads they
 * change. setBlockState and spawnEntity work only when the wrapped view is itself a World and
 * otherwise throw UnsupportedOperationException through requireWorld. getWorld does not look
 * through nested wrappers: a WrappedLevel around another WrappedLevel returns null, because the
 * inner wrapper is not a World.
 */
package net.createmod.catnip.levelWrappers;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;

public class WrappedLevel implements IBlockAccess {
   /**
    * Never null, which the constructor enforces; subclasses read it directly.
    */
   protected final IBlockAccess level;

   public WrappedLevel(IBlockAccess level) {
      if (level == null) {
         throw new IllegalArgumentException("level");
      } else {
         this.level = level;
      }
   }

   public IBlockAccess getLevel() {
      return this.level;
   }

   @Nullable
   public World getWorld() {
      return this.level instanceof World ? (World)this.level : null;
   }

   public boolean setBlockState(BlockPos pos, IBlockState state, int flags) {
      // The write goes straight to the World and does not pass through any read overrides a
      // subclass adds.
      return this.requireWorld("setBlockState").func_180501_a(pos, state, flags);
   }

   public boolean spawnEntity(Entity entity) {
      return this.requireWorld("spawnEntity").func_72838_d(entity);
   }

   protected World requireWorld(String operation) {
      World world = this.getWorld();
      if (world == null) {
         // The message names the operation that needed a World.
         throw new UnsupportedOperationException(operation + " requires a World-backed wrapper");
      } else {
         return world;
      }
   }

   @Override
   public TileEntity func_175625_s(BlockPos pos) {
      return this.level.func_175625_s(pos);
   }

   @Override
   public int func_175626_b(BlockPos pos, int lightValue) {
      return this.level.func_175626_b(pos, lightValue);
   }

   @Override
   public IBlockState func_180495_p(BlockPos pos) {
      // A subclass that overrides this should also override the reads that depend on state, since
      // those here go straight to the wrapped view; RayTraceLevel does so.
      return this.level.func_180495_p(pos);
   }

   @Override
   public boolean func_175623_d(BlockPos pos) {
      return this.level.func_175623_d(pos);
   }

   @Override
   public Biome func_180494_b(BlockPos pos) {
      return this.level.func_180494_b(pos);
   }

   @Override
   public int func_175627_a(BlockPos pos, EnumFacing direction) {
      return this.level.func_175627_a(pos, direction);
   }

   @Override
   public WorldType func_175624_G() {
      return this.level.func_175624_G();
   }

   @Override
   public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean defaultValue) {
      return this.level.isSideSolid(pos, side, defaultValue);
   }
}
