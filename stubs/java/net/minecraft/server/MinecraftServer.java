// Stand-in for the game's MinecraftServer (headless; not the real code).
package net.minecraft.server;

import java.io.File;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;

import org.apache.logging.log4j.*;

import net.minecraft.command.*;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;

public class MinecraftServer implements ICommandSender {
    private static final Logger LOGGER = LogManager.getLogger("MinecraftServer");
    private static volatile MinecraftServer current;

    private final File gameDir;
    private final boolean dedicated;
    private final List<EntityPlayerMP> players = new ArrayList<>();
    private final Set<String> operators = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Queue<FutureTask<?>> tasks = new ConcurrentLinkedQueue<>();
    private WorldServer world;
    private ServerCommandManager commandManager;
    private Consumer<ITextComponent> consoleListener = c -> System.out.println("[server] " + c.func_150260_c());
    private long tickCounter;
    private boolean running;

    public MinecraftServer(File gameDir, boolean dedicated) {
        this.gameDir = gameDir;
        this.dedicated = dedicated;
    }

    public void init() {
        if (running) throw new IllegalStateException("Server already started");
        world = new WorldServer(this, new WorldProvider());
        commandManager = new ServerCommandManager(this);
        running = true;
        current = this;
        Loader.instance().serverStarting(this);
    }

    public static MinecraftServer current() { return current; }

    public void stop() {
        running = false;
        for (EntityPlayerMP player : new ArrayList<>(players)) removePlayer(player);
        if (current == this) current = null;
    }

    public File getGameDir() { return gameDir; }

    public boolean isDedicated() { return dedicated; }

    public WorldServer getWorld() { return world; }

    public ServerCommandManager getCommandManager() { return commandManager; }

    public Set<String> getOperators() { return operators; }

    public List<EntityPlayerMP> getPlayers() { return Collections.unmodifiableList(players); }

    public EntityPlayerMP getPlayer(String name) {
        for (EntityPlayerMP p : players) if (p.func_70005_c_().equals(name)) return p;
        return null;
    }

    public EntityPlayerMP spawnPlayer(String name, boolean creative) {
        if (getPlayer(name) != null) throw new IllegalArgumentException("Player " + name + " is already on the server");
        EntityPlayerMP player = new EntityPlayerMP(this, world, name);
        player.func_70012_b(0.5, 4.0, 0.5, 0F, 0F);
        player.field_71075_bZ.field_75098_d = creative;
        world.func_72838_d(player);
        players.add(player);
        return player;
    }

    public void removePlayer(EntityPlayerMP player) {
        players.remove(player);
        player.field_70170_p.removeEntity(player);
        player.setMovementSource(null);
        player.setChatListener(null);
    }

    /**
     * Always queues, even on the server thread, so the task waits for the next tick; the game's
     * server runs such a call at once and queues only calls from other threads.
     */
    public Object func_152344_a(Runnable task) {
        FutureTask<Object> future = new FutureTask<>(Executors.callable(task));
        tasks.add(future);
        return future;
    }

    public void tick() {
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (EntityPlayerMP player : new ArrayList<>(players)) player.pullMovement();
        NetworkRegistry.INSTANCE.deliverServerPackets();
        runTasks();
        world.tick();
        tickCounter++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    private void runTasks() {

        // Only the tasks queued when this loop starts run; ones added during it wait for the next
        // tick, while the game's server drains the queue until it is empty.
        for (int n = tasks.size(); n > 0; n--) {
            FutureTask<?> task = tasks.poll();
            if (task == null) break;
            task.run();
            try {
                task.get();
            } catch (ExecutionException e) {
                LOGGER.error("Error executing task", e.getCause());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void broadcast(ITextComponent component) {
        for (EntityPlayerMP player : new ArrayList<>(players)) player.func_145747_a(component);
    }

    public void setConsoleListener(Consumer<ITextComponent> listener) { this.consoleListener = listener; }

    @Override
    public String func_70005_c_() { return "Server"; }

    /**
     * Sends to the console listener, by default standard output with a prefix; the game's server
     * writes the text to its logger.
     */
    @Override
    public void func_145747_a(ITextComponent component) { consoleListener.accept(component); }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) { return true; }

    @Override
    public World func_130014_f_() { return world; }

    @Override
    public MinecraftServer func_184102_h() { return this; }

    @Override
    public BlockPos func_180425_c() { return BlockPos.field_177992_a; }
}
