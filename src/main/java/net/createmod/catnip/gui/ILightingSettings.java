/*
 * Strategy for setting up lighting before rendering. Implementations supply applyLighting, and two
 * shared constants wrap different RenderHelper calls, one labelled 3D and one flat.
 */
package net.createmod.catnip.gui;

import net.minecraft.client.renderer.RenderHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public interface ILightingSettings {

    public static final ILightingSettings DEFAULT_3D = new ILightingSettings() {
        public void applyLighting() {
            RenderHelper.func_74520_c();
        }
    };
    public static final ILightingSettings DEFAULT_FLAT = new ILightingSettings() {
        public void applyLighting() {
            RenderHelper.func_74518_a();
        }
    };

    void applyLighting();
}
