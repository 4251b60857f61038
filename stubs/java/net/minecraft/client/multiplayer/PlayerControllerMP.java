// Stand-in for the game's PlayerControllerMP (headless; not the real code).
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.item.*;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.*;

public class PlayerControllerMP {
    private final Minecraft mc;
    @Nullable
    private BlockPos hitting;

    public PlayerControllerMP(Minecraft mc) {
        this.mc = mc;
    }

    @Nullable
    private EntityPlayerSP player() { return mc.field_71439_g; }

    public boolean func_78758_h() {
        EntityPlayerSP player = player();
        return player != null && player.field_71075_bZ.field_75098_d;
    }

    public void func_78767_c() { hitting = null; }

    public boolean func_180511_b(BlockPos pos, EnumFacing face) {
        EntityPlayerSP player = player();
        if (player == null) return false;
        WorldServer world = player.getServerPlayer().func_71121_q();
        if (world.func_175623_d(pos)) return false;
        if (func_78758_h()) {
            hitting = null;
            return world.func_175698_g(pos);
        }
        // In survival the position is only recorded, unlike the game, which starts a timed block
        // break with progress and packets.
        hitting = pos.func_185334_h();
        return true;
    }

    public boolean processRightClickBlock(BlockPos pos, EnumFacing face) {
        EntityPlayerSP player = player();
        if (player == null) return false;
        ItemStack held = player.field_71071_by.func_70448_g();
        // Only block items place anything, unlike the game, where the clicked block and other held
        // items can also react.
        if (held.func_190926_b() || !(held.func_77973_b() instanceof ItemBlock itemBlock)) return false;
        WorldServer world = player.getServerPlayer().func_71121_q();
        BlockPos target = replaceable(world, pos) ? pos : pos.func_177972_a(face);
        if (!replaceable(world, target) || target.func_177956_o() < 0 || target.func_177956_o() >= world.func_72800_K()) return false;
        IBlockState state = itemBlock.func_179223_d().func_176223_P();
        if (!world.func_175656_a(target, state)) return false;
        if (!func_78758_h()) held.func_190918_g(1);
        return true;
    }

    private static boolean replaceable(World world, BlockPos pos) {
        return world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos);
    }
}
