/*
 * Reports a wrapped block view with every block state passed through a caller-supplied function,
 * which gets the position and the underlying state and returns the state to report. func_175623_d,
 * func_175627_a and isSideSolid are answered from that function's result rather than forwarded to
 * the wrapped view, so they match what func_180495_p reports.
 */
package net.createmod.catnip.levelWrappers;

import java.util.function.BiFunction;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class RayTraceLevel extends WrappedLevel {
   private final BiFunction<BlockPos, IBlockState, IBlockState> stateGetter;

   public RayTraceLevel(IBlockAccess template, BiFunction<BlockPos, IBlockState, IBlockState> stateGetter) {
      super(template);
      if (stateGetter == null) {
         throw new IllegalArgumentException("stateGetter");
      } else {
         this.stateGetter = stateGetter;
      }
   }

   @Override
   public IBlockState func_180495_p(BlockPos pos) {
      // The function always sees the wrapped view's real state, so returning its second argument
      // unchanged leaves that block as it is.
      IBlockState state = this.stateGetter.apply(pos, this.level.func_180495_p(pos));
      // A null from the function fails here, naming the position, instead of surfacing later in a
      // caller.
      if (state == null) {
         throw new IllegalStateException("RayTraceLevel state function returned null at " + pos);
      } else {
         return state;
      }
   }

   @Override
   public boolean func_175623_d(BlockPos pos) {
      return this.func_180495_p(pos).func_185904_a() == Material.field_151579_a;
   }

   @Override
   public int func_175627_a(BlockPos pos, EnumFacing direction) {
      return this.func_180495_p(pos).func_185893_b(this, pos, direction);
   }

   @Override
   public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean defaultValue) {
      // The answer comes from the transformed state alone; defaultValue is not consulted.
      return this.func_180495_p(pos).isSideSolid(this, pos, side);
   }
}
