// Stand-in for the game client (headless: no window; input comes from the stand-in Mouse/Keyboard queues, frames are recorded).
package net.minecraft.client;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.*;
import net.minecraft.client.settings.*;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.*;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.client.event.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.config.GuiUtils;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import org.lwjgl.input.*;
import org.lwjgl.opengl.GL11;

public class Minecraft {
    private static Minecraft instance;
    private static long clock = 1000;

    public final File field_71412_D;
    @Nullable
    public EntityPlayerSP field_71439_g;
    public int field_71443_c = 1280;
    public int field_71440_d = 720;
    @Nullable
    public WorldClient field_71441_e;
    @Nullable
    public PlayerControllerMP field_71442_b;
    @Nullable
    public GuiScreen field_71462_r;
    public FontRenderer field_71466_p;
    public GameSettings field_71474_y;
    @Nullable
    public RayTraceResult field_71476_x;

    public final List<String> chatLines = new ArrayList<>();
    public final List<String> sentMessages = new ArrayList<>();

    public final List<String> openedLinks = new ArrayList<>();

    private final List<Long> chatLineTicks = new ArrayList<>();
    private final Queue<FutureTask<Object>> scheduledTasks = new ConcurrentLinkedQueue<>();
    private final Thread clientThread = Thread.currentThread();
    private ClasspathResourceManager resourceManager;
    private LanguageManager languageManager;
    private TextureManager textureManager;
    private RenderItem renderItem;
    private final RenderGlobal renderGlobal = new RenderGlobal();
    private SoundHandler soundHandler;
    private MinecraftServer integratedServer;
    private boolean inGameHasFocus;
    private long tickCount;
    private Consumer<String> output = System.out::println;
    private Frame lastFrame;

    public record Frame(List<FontRenderer.DrawnString> hudStrings, List<RenderItem.DrawnItem> hudItems,
                        List<FontRenderer.DrawnString> screenStrings, List<RenderItem.DrawnItem> screenItems,
                        @Nullable GuiScreen screen, List<GuiUtils.DrawnTooltip> tooltips) {}

    public Minecraft(File gameDir) {
        this.field_71412_D = gameDir;
        instance = this;
        Keyboard.reset();
        Mouse.reset(field_71443_c / 2, field_71440_d / 2);
        GL11.reset(field_71443_c, field_71440_d);
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    /**
     * Simulated clock: starts at 1000 and gains 50 per runTick, whereas the game reports real
     * elapsed milliseconds.
     */
    public static long getSystemTime() {
        return clock;
    }

    public void setOutput(Consumer<String> output) {
        this.output = output;
    }

    public void print(String line) {
        output.accept(line);
    }

    public void startGame() {
        field_71474_y = new GameSettings();
        for (KeyBinding pending : ClientRegistry.takePending()) field_71474_y.keyBindings.add(pending);
        resourceManager = new ClasspathResourceManager();
        languageManager = new LanguageManager(field_71474_y.language);
        resourceManager.func_110542_a(languageManager);
        languageManager.func_110549_a(resourceManager);
        textureManager = new TextureManager(resourceManager);
        field_71466_p = new FontRenderer();
        renderItem = new RenderItem();
        soundHandler = new SoundHandler();
    }

    public void refreshResources() {
        resourceManager.reload();
    }

    public void launchIntegratedServer() {
        integratedServer = new MinecraftServer(field_71412_D, false);
        integratedServer.init();
        EntityPlayerMP serverPlayer = integratedServer.spawnPlayer("Player", true);
        integratedServer.getOperators().add("Player"); // a creative world allows cheats to its owner
        field_71441_e = new WorldClient(integratedServer.getWorld());
        field_71442_b = new PlayerControllerMP(this);
        field_71439_g = new EntityPlayerSP(this, field_71441_e, serverPlayer);
        NetworkRegistry.INSTANCE.connectClient(serverPlayer);
        inGameHasFocus = true;
        Mouse.setGrabbed(true);
        updateObjectMouseOver();
    }

    public void leaveWorld() {
        if (integratedServer == null) return;
        NetworkRegistry.INSTANCE.disconnectClient();
        integratedServer.stop();
        integratedServer = null;
        field_71441_e = null;
        field_71439_g = null;
        field_71442_b = null;
        field_71476_x = null;
    }

    public MinecraftServer func_71401_C() {
        return integratedServer;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    public IResourceManager func_110442_L() {
        return resourceManager;
    }

    public LanguageManager func_135016_M() {
        return languageManager;
    }

    public SoundHandler func_147118_V() {
        return soundHandler;
    }

    public RenderItem func_175599_af() {
        return renderItem;
    }

    @Nullable
    public Entity func_175606_aa() {
        return field_71439_g;
    }

    public long tickCount() {
        return tickCount;
    }

    public Frame lastFrame() {
        return lastFrame;
    }

    public Object func_152344_a(Runnable task) {
        FutureTask<Object> future = new FutureTask<>(Executors.callable(task));
        // On the client thread the task runs at once, as in the game; other threads queue it.
        if (Thread.currentThread() == clientThread) future.run();
        else scheduledTasks.add(future);
        return future;
    }

    public void addChatLine(ITextComponent component) {
        String text = component.func_150260_c();
        chatLines.add(text);
        chatLineTicks.add(tickCount);
        print("[chat] " + text);
    }

    public void openLink(String url) {
        openedLinks.add(url);
        print("[link] " + url);
    }

    public void func_147108_a(@Nullable GuiScreen screen) {
        GuiScreen old = field_71462_r;
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        screen = event.getGui();
        if (old != null && screen != old) old.func_146281_b();
        field_71462_r = screen;
        if (screen != null) {
            inGameHasFocus = false;
            Mouse.setGrabbed(false);
            KeyBinding.unPressAllKeys();
            ScaledResolution res = new ScaledResolution(this);
            screen.setWorldAndResolution(this, res.func_78326_a(), res.func_78328_b());
        } else if (field_71441_e != null) {
            // Without a world a null screen stays null here; the game opens its main menu then,
            // and the death screen for a dead player.
            func_71381_h();
        }
        if (screen != old) print("[screen] " + (screen == null ? "closed" : screen.getClass().getName()));
    }

    public void func_71381_h() {
        if (inGameHasFocus) return;
        inGameHasFocus = true;
        Mouse.setGrabbed(true);
        if (field_71462_r != null) func_147108_a(null);
    }

    public void runTick() {
        clock += 50;
        tickCount++;
        for (FutureTask<Object> task; (task = scheduledTasks.poll()) != null; ) {
            task.run();
            try {
                task.get();
            } catch (Exception e) {
                // A failed task is rethrown and stops the tick; the game logs the error and
                // carries on.
                throw new IllegalStateException("scheduled client task failed", e.getCause() != null ? e.getCause() : e);
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        processInput();
        if (field_71462_r == null && field_71441_e != null) processKeyBinds();
        if (field_71462_r != null) field_71462_r.func_73876_c();
        updateObjectMouseOver();
        NetworkRegistry.INSTANCE.deliverClientPackets();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // Ticked inline after the END event; in the game the integrated server runs on its own
        // thread.
        if (integratedServer != null) integratedServer.tick();
    }

    public void processInput() {
        while (Mouse.hasQueuedEvents() || Keyboard.getNumKeyboardEvents() > 0) {
            GuiScreen screen = field_71462_r;
            if (screen != null) {
                try {
                    screen.handleInput();
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            } else {
                while (field_71462_r == null && Mouse.next()) worldMouseEvent();
                while (field_71462_r == null && Keyboard.next()) worldKeyEvent();
            }
        }
    }

    private void worldMouseEvent() {
        int button = Mouse.getEventButton();
        boolean state = Mouse.getEventButtonState();
        int wheel = Mouse.getEventDWheel();
        MouseEvent event = new MouseEvent(Mouse.getEventX(), Mouse.getEventY(), Mouse.getEventDX(), Mouse.getEventDY(),
            button, state, wheel);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        if (button >= 0) {
            KeyBinding.func_74510_a(button - 100, state);
            if (state) KeyBinding.onTick(button - 100);
        }
        if (wheel != 0 && field_71439_g != null) {
            int slot = field_71439_g.field_71071_by.field_70461_c - Integer.signum(wheel);
            field_71439_g.field_71071_by.field_70461_c = Math.floorMod(slot, 9);
        }
    }

    private void worldKeyEvent() {
        int key = Keyboard.getEventKey();
        boolean down = Keyboard.getEventKeyState();
        KeyBinding.func_74510_a(key, down);
        if (!down) return;
        KeyBinding.onTick(key);
        // Only Escape and F1 act here; the game also handles F2, F3, F5 and other keys.
        if (key == Keyboard.KEY_ESCAPE) func_147108_a(new GuiIngameMenu());
        else if (key == Keyboard.KEY_F1) field_71474_y.field_74319_N = !field_71474_y.field_74319_N;
    }

    private void processKeyBinds() {
        // Only these bindings are handled; the game also selects hotbar slots with number keys,
        // drops and swaps items, and repeats use while the button is held.
        GameSettings s = field_71474_y;
        while (field_71462_r == null && s.keyBindInventory.func_151468_f()) func_147108_a(new GuiInventory(field_71439_g));
        while (field_71462_r == null && s.keyBindChat.func_151468_f()) func_147108_a(new GuiChat());
        if (field_71462_r == null && s.keyBindCommand.func_151468_f()) func_147108_a(new GuiChat("/"));
        while (s.field_74312_F.func_151468_f()) clickMouse();
        while (s.field_74313_G.func_151468_f()) rightClickMouse();
        while (s.field_74322_I.func_151468_f()) middleClickMouse();
    }

    private void clickMouse() {
        RayTraceResult hit = field_71476_x;
        // Only block hits act and the arm never swings; the game also attacks a targeted entity.
        if (hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK || field_71442_b == null) return;
        BlockPos pos = hit.func_178782_a();
        if (!field_71441_e.func_175623_d(pos)) field_71442_b.func_180511_b(pos, hit.field_178784_b);
    }

    private void rightClickMouse() {
        RayTraceResult hit = field_71476_x;
        // One call for block hits only; the game tries each hand, can use entities, and otherwise
        // uses the held item.
        if (hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK || field_71442_b == null) return;
        field_71442_b.processRightClickBlock(hit.func_178782_a(), hit.field_178784_b);
    }

    private void middleClickMouse() {
        // Picks only blocks and only in creative, overwriting the held slot; the game also picks
        // in survival by moving a matching stack from the inventory, and can pick entities.
        RayTraceResult hit = field_71476_x;
        if (hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK || field_71439_g == null || field_71442_b == null
            || !field_71442_b.func_78758_h()) return;
        BlockPos pos = hit.func_178782_a();
        var state = field_71441_e.func_180495_p(pos);
        ItemStack stack = state.func_177230_c().getPickBlock(state, hit, field_71441_e, pos, field_71439_g);
        if (stack != null && !stack.func_190926_b())
            field_71439_g.field_71071_by.field_70462_a.set(field_71439_g.field_71071_by.field_70461_c, stack);
    }

    public void updateObjectMouseOver() {
        if (field_71439_g == null || field_71441_e == null || field_71442_b == null) {
            field_71476_x = null;
            return;
        }
        double reach = field_71442_b.func_78758_h() ? 5.0 : 4.5;
        // Blocks only; the game's mouse-over also finds entities within reach.
        field_71476_x = field_71439_g.func_174822_a(reach, 1.0F);
    }

    public Frame renderFrame() {
        // Fixed at 1.0; the game passes the fraction of the current tick that has elapsed.
        float partialTicks = 1.0F;
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTicks));
        GuiUtils.drawnTooltips().clear();
        RenderGlobal.OUTLINES.clear();
        updateObjectMouseOver();
        ScaledResolution res = new ScaledResolution(this);

        List<FontRenderer.DrawnString> hudStrings = new ArrayList<>();
        List<RenderItem.DrawnItem> hudItems = new ArrayList<>();
        if (field_71441_e != null) {
            resetMatrices();
            MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(renderGlobal, partialTicks));
            field_71466_p.clearDrawn();
            renderItem.drawn().clear();
            resetMatrices();
            if (!field_71474_y.field_74319_N) renderHud(res, partialTicks);
            hudStrings.addAll(field_71466_p.drawn());
            hudItems.addAll(renderItem.drawn());
        }

        field_71466_p.clearDrawn();
        renderItem.drawn().clear();
        GuiScreen screen = field_71462_r;
        if (screen != null) {
            resetMatrices();
            int mouseX = Mouse.getX() * res.func_78326_a() / field_71443_c;
            int mouseY = res.func_78328_b() - Mouse.getY() * res.func_78328_b() / field_71440_d - 1;
            if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Pre(screen, mouseX, mouseY, partialTicks)))
                screen.func_73863_a(mouseX, mouseY, partialTicks);
            MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(screen, mouseX, mouseY, partialTicks));
        }
        lastFrame = new Frame(hudStrings, hudItems, new ArrayList<>(field_71466_p.drawn()), new ArrayList<>(renderItem.drawn()),
            screen, new ArrayList<>(GuiUtils.drawnTooltips()));
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTicks));
        return lastFrame;
    }

    private void renderHud(ScaledResolution res, float partialTicks) {
        // Only the ALL overlay events are posted; the game also posts Pre and Post per element,
        // such as HOTBAR and CHAT.
        if (MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(partialTicks, res, RenderGameOverlayEvent.ElementType.ALL)))
            return;
        int w = res.func_78326_a(), h = res.func_78328_b();
        if (field_71439_g != null) {
            for (int slot = 0; slot < 9; slot++) {
                ItemStack stack = field_71439_g.field_71071_by.field_70462_a.get(slot);
                int x = w / 2 - 90 + slot * 20 + 2, y = h - 16 - 3;
                renderItem.func_180450_b(stack, x, y);
                renderItem.func_180453_a(field_71466_p, stack, x, y, null);
            }
        }

        int shown = 0;
        for (int i = chatLines.size() - 1; i >= 0 && shown < 10; i--) {
            if (tickCount - chatLineTicks.get(i) > 200) break;
            field_71466_p.func_175063_a(chatLines.get(i), 2, h - 48 - shown * 9, 16777215);
            shown++;
        }
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(partialTicks, res, RenderGameOverlayEvent.ElementType.ALL));
    }

    private void resetMatrices() {
        GL11.glViewport(0, 0, field_71443_c, field_71440_d);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
    }
}
