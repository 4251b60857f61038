/*
 * Builds a dimension identifier in the minecraft namespace from a block view, unwrapping one
 * WrappedLevel layer and returning minecraft:unknown when the result is not a World.
 */
package net.createmod.catnip.levelWrappers;

import java.util.Locale;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public final class WorldHelper {
   private WorldHelper() {
   }

   public static ResourceLocation getDimensionID(IBlockAccess access) {
      if (access instanceof WrappedLevel) {
         WrappedLevel wrapped = (WrappedLevel)access;
         access = wrapped.getLevel();
      }

      if (!(access instanceof World)) {
         return new ResourceLocation("minecraft", "unknown");
      } else {
         World world = (World)access;
         // Lowercases the dimension name and turns each character outside a-z, 0-9, _, ., / and -
         // into an underscore, so "The End" becomes "the_end".
         String name = world.field_73011_w.func_186058_p().func_186065_b().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_./-]", "_");
         // Only an empty name reaches here, since replacement never shortens it; the numeric id is
         // used instead, e.g. "dimension_-1".
         if (name.isEmpty()) {
            name = "dimension_" + world.field_73011_w.getDimension();
         }

         return new ResourceLocation("minecraft", name);
      }
   }
}
