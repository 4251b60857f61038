// Stand-in game start: boots the headless client (or a dedicated server) and plays typed input lines.
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import com.cleanroommc.kirino.KirinoCore;
import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Bootstrap;
import net.minecraft.item.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.*;
import net.minecraftforge.fml.client.IModGuiFactory;
import net.minecraftforge.fml.client.config.GuiUtils;
import net.minecraftforge.fml.common.*;
import net.minecraftforge.fml.relauncher.Side;
import org.lwjgl.input.*;

public final class GameMain {
    private static final String USAGE = "input lines: /command args | key NAME|CODE | hold NAME|CODE TICKS | type TEXT"
        + " | click X Y [left|right|middle] | drag X Y | release X Y | wheel N | tick [N] | screen | hud"
        + " | look X Y Z FACE | setblock X Y Z STATE | give ITEM [COUNT] | tooltip ITEM | modconfig MODID | quit";
    private static final String SERVER_USAGE = "server console: COMMAND args (leading / optional) | tick [N] | quit";
    private static final Map<String, String> KEY_ALIASES = Map.of("ENTER", "RETURN", "ESC", "ESCAPE", "BACKSPACE", "BACK",
        "SHIFT", "LSHIFT", "CTRL", "LCONTROL", "CONTROL", "LCONTROL", "ALT", "LMENU", "PAGEUP", "PRIOR", "PAGEDOWN", "NEXT");
    private static final String KEY_CHARS = "1234567890-=qwertyuiop[]asdfghjkl;'`\\zxcvbnm,./";
    private static final int[] KEY_CHAR_CODES = {
        Keyboard.KEY_1, Keyboard.KEY_2, Keyboard.KEY_3, Keyboard.KEY_4, Keyboard.KEY_5, Keyboard.KEY_6, Keyboard.KEY_7,
        Keyboard.KEY_8, Keyboard.KEY_9, Keyboard.KEY_0, Keyboard.KEY_MINUS, Keyboard.KEY_EQUALS, Keyboard.KEY_Q, Keyboard.KEY_W,
        Keyboard.KEY_E, Keyboard.KEY_R, Keyboard.KEY_T, Keyboard.KEY_Y, Keyboard.KEY_U, Keyboard.KEY_I, Keyboard.KEY_O,
        Keyboard.KEY_P, Keyboard.KEY_LBRACKET, Keyboard.KEY_RBRACKET, Keyboard.KEY_A, Keyboard.KEY_S, Keyboard.KEY_D,
        Keyboard.KEY_F, Keyboard.KEY_G, Keyboard.KEY_H, Keyboard.KEY_J, Keyboard.KEY_K, Keyboard.KEY_L, Keyboard.KEY_SEMICOLON,
        Keyboard.KEY_APOSTROPHE, Keyboard.KEY_GRAVE, Keyboard.KEY_BACKSLASH, Keyboard.KEY_Z, Keyboard.KEY_X, Keyboard.KEY_C,
        Keyboard.KEY_V, Keyboard.KEY_B, Keyboard.KEY_N, Keyboard.KEY_M, Keyboard.KEY_COMMA, Keyboard.KEY_PERIOD, Keyboard.KEY_SLASH};
    private static GameMain booted;

    private final File gameDir;
    private final StringBuilder out = new StringBuilder();
    private Minecraft mc;
    private MinecraftServer server;
    private boolean quit;

    private GameMain(File gameDir) {
        this.gameDir = gameDir;
    }

    public static void main(String[] args) throws IOException {
        File dir = new File("run");
        boolean dedicated = false;
        for (String arg : args) {
            if (arg.equals("--server")) dedicated = true;
            else dir = new File(arg);
        }
        GameMain game = dedicated ? bootServer(dir) : boot(dir);
        System.out.print(game.takeOutput());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !game.quit && (line = in.readLine()) != null; ) {
            System.out.print(game.run(line));
            System.out.flush();
        }
        game.shutdown();
        System.out.print(game.takeOutput());
    }

    public static synchronized GameMain boot(File gameDir) {
        GameMain game = claim(gameDir);
        Bootstrap.func_151354_b();
        game.mc = new Minecraft(gameDir);
        game.mc.setOutput(game::println);
        game.mc.startGame();
        Loader.instance().loadMods(gameDir, Side.CLIENT);
        game.printLateMixins();
        game.mc.refreshResources();
        game.mc.launchIntegratedServer();
        game.mc.renderFrame();
        EntityPlayer p = game.mc.field_71439_g;
        game.println("[ready] client, " + Loader.instance().getIndexedModList().size() + " mod(s), player "
            + p.func_70005_c_() + " at " + fmt(p.field_70165_t) + "," + fmt(p.field_70163_u) + "," + fmt(p.field_70161_v));
        return game;
    }

    public static synchronized GameMain bootServer(File gameDir) {
        GameMain game = claim(gameDir);
        Bootstrap.func_151354_b();
        Loader.instance().loadMods(gameDir, Side.SERVER);
        game.printLateMixins();
        game.println("[coremods] transformers " + Loader.instance().getTransformers() + "; the Loader class through them: "
            + "identifyMods called KirinoCore.identifyMods " + kirinoCallsOfTransformedLoader() + " time(s)");
        game.server = new MinecraftServer(gameDir, true);
        game.server.setConsoleListener(c -> game.println("[server] " + c.func_150260_c()));
        game.server.init();
        game.println("[ready] dedicated server, " + Loader.instance().getIndexedModList().size() + " mod(s)");
        return game;
    }

    private void printLateMixins() {
        Loader.instance().getLateMixinConfigs().forEach((config, queued) -> println("[mixins] " + (queued ? "queued " : "skipped ") + config));
    }

    /** A real launch loads the loader class through the coremods' transformers: do that and run its identifyMods. */
    private static int kirinoCallsOfTransformedLoader() {
        String name = Loader.class.getName();
        try (InputStream in = Loader.class.getResourceAsStream("Loader.class")) {
            byte[] bytes = Loader.instance().transformClass(name, in.readAllBytes());
            Class<?> type = new ClassLoader(GameMain.class.getClassLoader()) {
                @Override
                protected synchronized Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                    if (!n.equals(name)) return super.loadClass(n, resolve);
                    Class<?> c = findLoadedClass(n);
                    return c != null ? c : defineClass(n, bytes, 0, bytes.length);
                }
            }.loadClass(name);
            int before = KirinoCore.calls().size();
            type.getMethod("identifyMods", List.class).invoke(type.getConstructor().newInstance(), new ArrayList<String>());
            return KirinoCore.calls().size() - before;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("cannot run the transformed Loader", e);
        }
    }

    private static GameMain claim(File gameDir) {

        if (booted != null) throw new IllegalStateException("the stand-in game was already booted in this JVM (" + booted.gameDir + ")");
        if (!gameDir.isDirectory() && !gameDir.mkdirs()) throw new IllegalStateException("cannot create " + gameDir);
        booted = new GameMain(gameDir);
        return booted;
    }

    public Minecraft minecraft() {
        return mc;
    }

    public MinecraftServer server() {
        return server != null ? server : mc.func_71401_C();
    }

    public synchronized String run(String line) {
        takeOutput();
        println("> " + line);
        try {
            if (quit) println("[quit] the game has quit");
            else if (server != null) serverLine(line.trim());
            else clientLine(line.trim());
        } catch (RuntimeException | Error e) {
            println("[error] " + e);
            for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) println("[error] caused by " + cause);
            e.printStackTrace();
        }
        return takeOutput();
    }

    public synchronized String takeOutput() {
        String result = out.toString();
        out.setLength(0);
        return result;
    }

    private void println(String line) {
        out.append(line).append('\n');
    }

    public void shutdown() {
        if (mc != null) mc.leaveWorld();
        else if (server != null) server.stop();
    }

    private void serverLine(String line) {
        String[] w = line.split("\\s+");
        if (line.isEmpty()) return;
        switch (w[0]) {
            case "quit", "stop" -> {
                quit = true;
                println("[quit]");
            }
            case "tick" -> {
                int n = w.length > 1 ? count(w[1]) : 1;
                for (int i = 0; i < n; i++) server.tick();
                println("[tick] " + n);
            }
            case "help", "?" -> println(SERVER_USAGE);
            default -> server.getCommandManager().func_71556_a(server, line);
        }
    }

    private void clientLine(String line) {
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            chat(line);
            return;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "key" -> {
                need(w, 2, "key NAME|CODE");
                hold(keyCode(w[1]), 1);
            }
            case "hold" -> {
                need(w, 3, "hold NAME|CODE TICKS");
                hold(keyCode(w[1]), count(w[2]));
            }
            case "type" -> type(line.length() > 5 ? line.substring(5) : "");
            case "click" -> {
                need(w, 3, "click X Y [left|right|middle]");
                click(integer(w[1]), integer(w[2]), w.length > 3 ? button(w[3]) : 0);
            }
            case "drag" -> {
                need(w, 3, "drag X Y");
                drag(integer(w[1]), integer(w[2]));
            }
            case "release" -> {
                need(w, 3, "release X Y");
                release(integer(w[1]), integer(w[2]));
            }
            case "wheel" -> {
                need(w, 2, "wheel N");
                Mouse.queueWheel(integer(w[1]) * 120);
                step();
            }
            case "tick" -> {
                int n = w.length > 1 ? count(w[1]) : 1;
                for (int i = 0; i < n; i++) step();
                println("[tick] " + n + " (client tick " + mc.tickCount() + ")");
            }
            case "screen" -> printScreen(mc.renderFrame());
            case "hud" -> printHud(mc.renderFrame());
            case "look" -> {
                need(w, 5, "look X Y Z FACE");
                look(new BlockPos(integer(w[1]), integer(w[2]), integer(w[3])), facing(w[4]));
            }
            case "setblock" -> {
                need(w, 5, "setblock X Y Z STATE");
                setblock(new BlockPos(integer(w[1]), integer(w[2]), integer(w[3])), String.join(" ", List.of(w).subList(4, w.length)));
            }
            case "give" -> {
                need(w, 2, "give ITEM [COUNT]");
                give(w[1], w.length > 2 ? count(w[2]) : 1);
            }
            case "tooltip" -> {
                need(w, 2, "tooltip ITEM");
                tooltip(w[1]);
            }
            case "modconfig" -> {
                need(w, 2, "modconfig MODID");
                modconfig(w[1]);
            }
            case "quit" -> {
                quit = true;
                println("[quit]");
            }
            default -> println(USAGE);
        }
    }

    private void step() {
        mc.runTick();
        mc.renderFrame();
    }

    private void chat(String line) {
        if (mc.field_71439_g == null) {
            println("[chat] no world open");
            return;
        }
        mc.func_147108_a(new GuiChat());
        if (!(mc.field_71462_r instanceof GuiChat)) {
            println("[chat] the chat screen did not open");
            return;
        }
        queueText(line);
        queueKey(Keyboard.KEY_RETURN, true, false);
        queueKey(Keyboard.KEY_RETURN, false, false);
        step();
    }

    private void hold(int code, int ticks) {
        Keyboard.queueEvent(code, charFor(code), true, false);
        for (int t = 1; t <= ticks; t++) {
            if (t > 1 && Keyboard.areRepeatEventsEnabled()) Keyboard.queueEvent(code, charFor(code), true, true);
            if (t == ticks) Keyboard.queueEvent(code, (char) 0, false, false);
            step();
        }
    }

    private void type(String text) {
        queueText(text);
        step();
    }

    private void queueText(String text) {
        for (char c : text.toCharArray()) {
            int code = codeFor(c);
            Keyboard.queueEvent(code, c, true, false);
            Keyboard.queueEvent(code, (char) 0, false, false);
        }
    }

    private void queueKey(int code, boolean down, boolean repeat) {
        Keyboard.queueEvent(code, down ? charFor(code) : (char) 0, down, repeat);
    }

    private void click(int x, int y, int button) {
        releaseHeld(Mouse.queuedX(), Mouse.queuedY());
        // The cursor reaches the spot, and a frame is drawn there, before the button goes down.
        Mouse.setCursorPosition(displayX(x), displayY(y));
        mc.renderFrame();
        Mouse.queueButton(button, true, displayX(x), displayY(y));
        step();
    }

    private void drag(int x, int y) {
        Mouse.queueMove(displayX(x), displayY(y));
        step();
    }

    private void release(int x, int y) {
        if (!releaseHeld(displayX(x), displayY(y))) {
            Mouse.queueMove(displayX(x), displayY(y));
            println("[mouse] no button was held");
        }
        step();
    }

    private boolean releaseHeld(int px, int py) {
        boolean any = false;
        for (int b = 0; b < 3; b++) {
            if (Mouse.isQueuedButtonDown(b)) {
                Mouse.queueButton(b, false, px, py);
                any = true;
            }
        }
        return any;
    }

    private int displayX(int x) {
        ScaledResolution res = new ScaledResolution(mc);
        return Math.max(0, Math.min(mc.field_71443_c - 1, (int) Math.ceil((double) x * mc.field_71443_c / res.func_78326_a())));
    }

    private int displayY(int y) {
        ScaledResolution res = new ScaledResolution(mc);
        int h = res.func_78328_b();
        return Math.max(0, Math.min(mc.field_71440_d - 1, (int) Math.ceil((double) (h - 1 - y) * mc.field_71440_d / h)));
    }

    private void look(BlockPos pos, EnumFacing face) {
        EntityPlayer player = mc.field_71439_g;
        if (player == null) {
            println("[aim] no world open");
            return;
        }
        Vec3d eye = player.func_174824_e(1.0F);
        double tx = pos.func_177958_n() + 0.5 + 0.5 * face.func_82601_c();
        double ty = pos.func_177956_o() + 0.5 + 0.5 * face.func_96559_d();
        double tz = pos.func_177952_p() + 0.5 + 0.5 * face.func_82599_e();
        double dx = tx - eye.field_72450_a, dy = ty - eye.field_72448_b, dz = tz - eye.field_72449_c;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        player.func_70012_b(player.field_70165_t, player.field_70163_u, player.field_70161_v, yaw, pitch);
        step();
        println("[aim] " + describe(mc.field_71476_x) + " (yaw " + fmt(yaw) + ", pitch " + fmt(pitch) + ")");
    }

    private void setblock(BlockPos pos, String stateText) {
        IBlockState state = Block.parseState(stateText.trim());
        boolean changed = server().getWorld().func_175656_a(pos, state);
        println("[setblock] " + pos.func_177958_n() + "," + pos.func_177956_o() + "," + pos.func_177952_p() + " = " + state
            + (changed ? "" : " (unchanged)"));
        step();
    }

    private void give(String id, int count) {
        Item item = Item.func_111206_d(id);
        if (item == null || mc.field_71439_g == null) {
            println(item == null ? "[give] unknown item " + id : "[give] no world open");
            return;
        }
        ItemStack stack = new ItemStack(item, count);
        boolean added = mc.field_71439_g.field_71071_by.func_70441_a(stack);
        println("[give] " + count + " x " + item.getRegistryName() + (added ? "" : " (inventory full)"));
        step();
    }

    private void tooltip(String id) {
        Item item = Item.func_111206_d(id);
        if (item == null || mc.field_71439_g == null) {
            println(item == null ? "[tooltip] unknown item " + id : "[tooltip] no world open");
            return;
        }
        if (!(mc.field_71462_r instanceof GuiInventory)) mc.func_147108_a(new GuiInventory(mc.field_71439_g));
        if (!(mc.field_71462_r instanceof GuiInventory gui)) {
            println("[tooltip] the inventory did not open");
            return;
        }
        List<ItemStack> main = mc.field_71439_g.field_71071_by.field_70462_a;
        int slot = -1;
        for (int i = 0; i < main.size() && slot < 0; i++) if (!main.get(i).func_190926_b() && main.get(i).func_77973_b() == item) slot = i;
        ItemStack stack;
        if (slot >= 0) {
            stack = main.get(slot);
            Mouse.queueMove(displayX(gui.slotX(slot) + 8), displayY(gui.slotY(slot) + 8));
            step();
        } else {
            stack = new ItemStack(item);
            println("[tooltip] " + id + " is not in the inventory; showing a new stack at the mouse");
            HoverProbe.show(gui, stack);
        }
        List<GuiUtils.DrawnTooltip> tips = slot >= 0 ? mc.lastFrame().tooltips() : GuiUtils.drawnTooltips();
        boolean found = false;
        for (GuiUtils.DrawnTooltip tip : tips) {
            if (tip.stack() != stack) continue;
            found = true;
            int y = tip.y();
            for (int i = 0; i < tip.lines().size(); i++) {
                println("[tooltip] " + tip.x() + "," + y + " " + FontRenderer.stripFormatting(tip.lines().get(i)));
                y += i == 0 ? 12 : 10;
            }
        }
        if (!found) println("[tooltip] none drawn");
    }

    private static final class HoverProbe extends GuiScreen {
        static void show(GuiScreen on, ItemStack stack) {
            HoverProbe probe = new HoverProbe();
            probe.field_146297_k = on.field_146297_k;
            probe.field_146289_q = on.field_146297_k.field_71466_p;
            probe.field_146294_l = on.field_146294_l;
            probe.field_146295_m = on.field_146295_m;
            Minecraft mc = on.field_146297_k;
            GuiUtils.drawnTooltips().clear();
            int mx = Mouse.getX() * on.field_146294_l / mc.field_71443_c;
            int my = on.field_146295_m - Mouse.getY() * on.field_146295_m / mc.field_71440_d - 1;
            probe.func_146285_a(stack, mx, my);
        }
    }

    private void modconfig(String modid) {
        ModContainer mod = Loader.instance().getIndexedModList().get(modid);
        if (mod == null) {
            println("[modconfig] no mod " + modid);
            return;
        }
        String factoryName = mod.getGuiFactory();
        if (factoryName == null || factoryName.isEmpty()) {
            println("[modconfig] " + modid + " has no config screen");
            return;
        }
        IModGuiFactory factory;
        try {
            factory = (IModGuiFactory) Class.forName(factoryName, true, Thread.currentThread().getContextClassLoader())
                .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the gui factory " + factoryName, e);
        }
        factory.initialize(mc);
        if (!factory.hasConfigGui()) {
            println("[modconfig] " + modid + " has no config screen");
            return;
        }
        mc.func_147108_a(factory.createConfigGui(mc.field_71462_r));
        mc.renderFrame();
    }

    private void printScreen(Minecraft.Frame frame) {
        GuiScreen screen = frame.screen();
        if (screen == null) {
            println("[screen] none");
            return;
        }
        println("[screen] " + screen.getClass().getName() + " " + screen.field_146294_l + "x" + screen.field_146295_m);
        for (GuiButton b : screen.buttons()) {
            println("  [button] id=" + b.field_146127_k + " \"" + FontRenderer.stripFormatting(b.field_146126_j) + "\" x="
                + b.field_146128_h + " y=" + b.field_146129_i + " w=" + b.field_146120_f + " h=" + b.field_146121_g
                + (b.field_146124_l ? " enabled" : " disabled") + (b.field_146125_m ? "" : " hidden"));
        }
        printDrawn(frame.screenStrings(), frame.screenItems());
    }

    private void printHud(Minecraft.Frame frame) {
        ScaledResolution res = new ScaledResolution(mc);
        if (mc.field_71441_e == null) {
            println("[hud] no world open");
            return;
        }
        println("[hud] " + res.func_78326_a() + "x" + res.func_78328_b() + (mc.field_71474_y.field_74319_N ? " (hidden)" : "")
            + (mc.field_71462_r != null ? " under " + mc.field_71462_r.getClass().getName() : ""));
        println("  [aim] " + describe(mc.field_71476_x));
        printDrawn(frame.hudStrings(), frame.hudItems());
    }

    private void printDrawn(List<FontRenderer.DrawnString> strings, List<RenderItem.DrawnItem> items) {
        for (FontRenderer.DrawnString s : strings)
            println("  [text] " + s.x() + "," + s.y() + " \"" + s.plain() + "\" #" + String.format("%08X", s.color()));
        for (RenderItem.DrawnItem i : items)
            println("  [item] " + i.x() + "," + i.y() + " " + i.stack().func_77973_b().getRegistryName() + " x" + i.stack().func_190916_E());
    }

    private static String describe(RayTraceResult hit) {
        if (hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK) return "nothing in reach";
        BlockPos p = hit.func_178782_a();
        return "block " + p.func_177958_n() + "," + p.func_177956_o() + "," + p.func_177952_p() + " face "
            + hit.field_178784_b.name().toLowerCase(Locale.ROOT);
    }

    private static void need(String[] words, int n, String usage) {
        if (words.length < n) throw new IllegalArgumentException("usage: " + usage);
    }

    private static int integer(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + text);
        }
    }

    private static int count(String text) {
        int n = integer(text);
        if (n < 1) throw new IllegalArgumentException("must be at least 1: " + text);
        return n;
    }

    private static int button(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "left" -> 0;
            case "right" -> 1;
            case "middle" -> 2;
            default -> throw new IllegalArgumentException("button is left, right or middle: " + name);
        };
    }

    private static EnumFacing facing(String name) {
        try {
            return EnumFacing.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("face is down, up, north, south, west or east: " + name);
        }
    }

    private static int keyCode(String text) {
        if (!text.isEmpty() && Character.isDigit(text.charAt(0))) {
            int code = integer(text);
            if (code <= 0 || code >= Keyboard.KEYBOARD_SIZE) throw new IllegalArgumentException("no key code " + code);
            return code;
        }
        String name = text.toUpperCase(Locale.ROOT);
        if (name.startsWith("KEY_")) name = name.substring(4);
        name = KEY_ALIASES.getOrDefault(name, name);
        int code = Keyboard.getKeyIndex(name);
        if (code == Keyboard.KEY_NONE) throw new IllegalArgumentException("unknown key " + text);
        return code;
    }

    private static char charFor(int code) {
        for (int i = 0; i < KEY_CHAR_CODES.length; i++) if (KEY_CHAR_CODES[i] == code) return KEY_CHARS.charAt(i);
        return switch (code) {
            case Keyboard.KEY_SPACE -> ' ';
            case Keyboard.KEY_RETURN, Keyboard.KEY_NUMPADENTER -> '\r';
            case Keyboard.KEY_TAB -> '\t';
            case Keyboard.KEY_BACK -> '\b';
            case Keyboard.KEY_ESCAPE -> (char) 27;
            default -> (char) 0;
        };
    }

    private static int codeFor(char c) {
        int i = KEY_CHARS.indexOf(Character.toLowerCase(c));
        if (i >= 0) return KEY_CHAR_CODES[i];
        return c == ' ' ? Keyboard.KEY_SPACE : 0;
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
