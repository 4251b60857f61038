// Stand-in for the game's GuiScreen: input plumbing from the stand-in Mouse/Keyboard queues (headless; not the real code).
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.client.config.GuiUtils;
import org.lwjgl.input.*;

public class GuiScreen extends Gui implements GuiYesNoCallback {
    /**
     * Clipboard text is kept in this static field, unlike the game, which reads and writes the
     * system clipboard.
     */
    private static String clipboard = "";

    public Minecraft field_146297_k;
    protected RenderItem itemRender;
    public int field_146294_l;
    public int field_146295_m;
    protected List<GuiButton> field_146292_n = new ArrayList<>();
    protected FontRenderer field_146289_q;
    private GuiButton selectedButton;
    private int eventButton = -1;
    private long lastMouseEvent;

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (int i = 0; i < field_146292_n.size(); i++) field_146292_n.get(i).func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
    }

    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
            if (field_146297_k.field_71462_r == null) field_146297_k.func_71381_h();
        }
    }

    protected <T extends GuiButton> T func_189646_b(T button) {
        field_146292_n.add(button);
        return button;
    }

    public static String func_146277_j() {
        return clipboard;
    }

    public static void func_146275_d(String copyText) {
        clipboard = copyText == null ? "" : copyText;
    }

    public List<String> getItemToolTip(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        // Only the display name is added before the event is posted, unlike the game, which builds
        // the full tooltip from the stack, with enchantments, lore and advanced details.
        lines.add(stack.func_82833_r());
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, field_146297_k == null ? null : field_146297_k.field_71439_g, lines));
        return lines;
    }

    protected void func_146285_a(ItemStack stack, int x, int y) {
        GuiUtils.drawHoveringText(stack, getItemToolTip(stack), x, y, field_146294_l, field_146295_m, -1, field_146289_q);
    }

    public void func_146279_a(String text, int x, int y) {
        func_146283_a(List.of(text), x, y);
    }

    public void func_146283_a(List<String> textLines, int x, int y) {
        GuiUtils.drawHoveringText(textLines, x, y, field_146294_l, field_146295_m, -1, field_146289_q);
    }

    public boolean func_175276_a(ITextComponent component) {
        if (component == null || component.func_150256_b() == null) return false;
        ClickEvent click = component.func_150256_b().getClickEvent();
        if (click == null) return false;
        String value = click.getValue();
        // Only OPEN_URL and RUN_COMMAND act here, unlike the game, which also handles OPEN_FILE
        // and SUGGEST_COMMAND and checks the chat link setting before prompting.
        switch (click.getAction()) {
            case OPEN_URL -> {
                GuiScreen back = this;
                field_146297_k.func_147108_a(new GuiYesNo((confirmed, id) -> {
                    if (confirmed) field_146297_k.openLink(value);
                    field_146297_k.func_147108_a(back);
                }, "Do you want to open the following website?", value, 31102009));
                return true;
            }
            case RUN_COMMAND -> {
                sendChatMessage(value, false);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    public void sendChatMessage(String msg) {
        sendChatMessage(msg, true);
    }

    public void sendChatMessage(String msg, boolean addToChat) {
        if (addToChat) field_146297_k.sentMessages.add(msg);
        if (field_146297_k.field_71439_g == null) return;
        if (msg.startsWith("/") && ClientCommandHandler.instance.func_71556_a(field_146297_k.field_71439_g, msg) != 0) return;
        field_146297_k.field_71439_g.sendChatMessage(msg);
    }

    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) return;
        for (int i = 0; i < field_146292_n.size(); i++) {
            GuiButton button = field_146292_n.get(i);
            // No Forge ActionPerformedEvent is posted before or after the click, unlike the game.
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) {
                selectedButton = button;
                button.func_146113_a(field_146297_k.func_147118_V());
                func_146284_a(button);
                return;
            }
        }
    }

    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (selectedButton != null && state == 0) {
            selectedButton.mouseReleased(mouseX, mouseY);
            selectedButton = null;
        }
    }

    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
    }

    protected void func_146284_a(GuiButton button) throws IOException {
    }

    public void setWorldAndResolution(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.itemRender = mc.func_175599_af();
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        // No Forge InitGuiEvent is posted around clearing the buttons and re-initialising, unlike
        // the game.
        this.field_146292_n.clear();
        func_73866_w_();
    }

    public void func_73866_w_() {
    }

    public void handleInput() throws IOException {
        while (field_146297_k.field_71462_r == this && Mouse.next()) {
            if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseInputEvent.Pre(this))) {
                func_146274_d();
                if (field_146297_k.field_71462_r == this)
                    MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseInputEvent.Post(this));
            }
        }
        while (field_146297_k.field_71462_r == this && Keyboard.next()) handleKeyboardInput();
    }

    public void func_146274_d() throws IOException {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            eventButton = button;
            lastMouseEvent = Minecraft.getSystemTime();
            func_73864_a(x, y, button);
        } else if (button != -1) {
            eventButton = -1;
            func_146286_b(x, y, button);
        } else if (eventButton != -1 && lastMouseEvent > 0L) {
            func_146273_a(x, y, eventButton, Minecraft.getSystemTime() - lastMouseEvent);
        }
    }

    public void handleKeyboardInput() throws IOException {
        char c = Keyboard.getEventCharacter();
        int key = Keyboard.getEventKey();
        if (key == 0 && c >= ' ' || Keyboard.getEventKeyState()) func_73869_a(c, key);
    }

    public void func_73876_c() {
    }

    public void func_146281_b() {
    }

    public void func_146276_q_() {
        drawWorldBackground(0);
    }

    public void drawWorldBackground(int tint) {
        // With no world loaded nothing is drawn, unlike the game, which tiles its dirt options
        // background instead.
        if (field_146297_k != null && field_146297_k.field_71441_e != null)
            drawGradientRect(0, 0, field_146294_l, field_146295_m, 0xC0101010, 0xD0101010);
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.BackgroundDrawnEvent(this));
    }

    public boolean func_73868_f() {
        return true;
    }

    @Override
    public void func_73878_a(boolean result, int id) {
    }

    public List<GuiButton> buttons() {
        return field_146292_n;
    }

    public static boolean func_146271_m() {
        return Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
    }

    public static boolean func_146272_n() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }

    public static boolean isAltKeyDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_LMENU) || Keyboard.isKeyDown(Keyboard.KEY_RMENU);
    }
}
