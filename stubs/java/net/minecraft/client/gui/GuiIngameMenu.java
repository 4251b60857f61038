// Stand-in for the game's pause menu (headless; not the real code).
package net.minecraft.client.gui;

import net.minecraft.client.resources.I18n;

public class GuiIngameMenu extends GuiScreen {
    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        // Only two buttons are added, unlike the game's pause menu, which also has options,
        // advancements, statistics and LAN buttons.
        field_146292_n.add(new GuiButton(4, field_146294_l / 2 - 100, field_146295_m / 4 + 8, I18n.func_135052_a("menu.returnToGame")));
        field_146292_n.add(new GuiButton(1, field_146294_l / 2 - 100, field_146295_m / 4 + 104, I18n.func_135052_a("menu.disconnect")));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 4) {
            field_146297_k.func_147108_a(null);
            field_146297_k.func_71381_h();
        } else if (button.field_146127_k == 1) {
            field_146297_k.leaveWorld();
            field_146297_k.func_147108_a(null);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, I18n.func_135052_a("menu.game"), field_146294_l / 2, 40, 16777215);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
