// Stand-in for the game's EntityPlayerMP (headless; not the real code).
package net.minecraft.entity.player;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer {
    public final MinecraftServer mcServer;
    public NetHandlerPlayServer field_71135_a;
    private Consumer<ITextComponent> chatListener;
    private Entity movementSource;

    public EntityPlayerMP(MinecraftServer server, WorldServer world, String name) {
        super(world, name);
        this.mcServer = server;
        this.field_71135_a = new NetHandlerPlayServer(server, this);
    }

    public WorldServer func_71121_q() { return (WorldServer) field_70170_p; }

    public void setChatListener(@Nullable Consumer<ITextComponent> listener) { this.chatListener = listener; }

    @Override
    public void func_145747_a(ITextComponent component) {
        Consumer<ITextComponent> listener = chatListener;
        if (listener != null) listener.accept(component);
    }

    /**
     * Both arguments are ignored here, so any name on the operator list passes every check,
     * whereas the game compares the operator's level with permLevel and lets anyone use a few
     * commands such as help.
     */
    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return mcServer.getOperators().contains(func_70005_c_());
    }

    @Override
    public MinecraftServer func_184102_h() { return mcServer; }

    public void setMovementSource(@Nullable Entity source) { this.movementSource = source; }

    /** Also moves the client player, as the game's position packet does. */
    public void func_70634_a(double x, double y, double z) {
        func_70107_b(x, y, z);
        if (movementSource != null) movementSource.func_70107_b(x, y, z);
    }

    public void pullMovement() {
        Entity source = movementSource;
        if (source == null) return;
        func_70107_b(source.field_70165_t, source.field_70163_u, source.field_70161_v);
        field_70177_z = source.field_70177_z;
        field_70125_A = source.field_70125_A;
    }
}
