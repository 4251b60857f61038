// Stand-in for the game's EntityPlayerSP (headless; not the real code).
package net.minecraft.client.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.*;
import net.minecraftforge.fml.common.network.NetworkRegistry;

public class EntityPlayerSP extends EntityPlayer {
    public final Minecraft mc;
    private final EntityPlayerMP serverPlayer;

    public EntityPlayerSP(Minecraft mc, WorldClient world, EntityPlayerMP serverSide) {
        super(world, serverSide.func_70005_c_());
        this.mc = mc;
        this.serverPlayer = serverSide;
        // The client player shares the server player's inventory and capabilities objects, so a
        // change shows on both sides at once; in the game each side keeps its own copy, synced by
        // packets.
        this.field_71071_by = serverSide.field_71071_by;
        this.field_71075_bZ = serverSide.field_71075_bZ;
        func_70012_b(serverSide.field_70165_t, serverSide.field_70163_u, serverSide.field_70161_v, serverSide.field_70177_z, serverSide.field_70125_A);
        serverSide.setMovementSource(this);
        serverSide.setChatListener(this::func_145747_a);
    }

    public EntityPlayerMP getServerPlayer() { return serverPlayer; }

    @Override
    public void func_145747_a(ITextComponent component) {
        mc.addChatLine(component);
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return serverPlayer.func_70003_b(permLevel, commandName);
    }

    @Override
    public MinecraftServer func_184102_h() { return serverPlayer.mcServer; }

    public void sendChatMessage(String message) {
        String text = message.trim();
        if (text.isEmpty()) return;
        EntityPlayerMP player = serverPlayer;
        NetworkRegistry.INSTANCE.queueToServer(() -> {
            if (text.startsWith("/")) player.mcServer.getCommandManager().func_71556_a(player, text);
            else player.mcServer.broadcast(new TextComponentTranslation("chat.type.text", player.func_70005_c_(), text));
        });
    }
}
