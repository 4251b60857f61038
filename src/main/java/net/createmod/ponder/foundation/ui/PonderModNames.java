/*
 * Resolves display names for namespaces: localized tries a ponder-specific lang key, then the
 * older mod name key, and otherwise falls back to original. original returns "Minecraft" for the
 * base game, else the loaded mod's name, else the raw namespace.
 */
package net.createmod.ponder.foundation.ui;

import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
final class PonderModNames {

    private PonderModNames() {}

    static String localized(String namespace) {
        for (String key : new String[]{"ponder.mod_name." + namespace, "mod." + namespace + ".name"}) {
            if (I18n.func_188566_a(key)) {
                String value = I18n.func_135052_a(key).trim();
                // A translation that is blank or equal to its own key counts as missing, so the
                // next key or the fallback is used.
                if (!value.isEmpty() && !value.equals(key)) {
                    return value;
                }
            }
        }
        return original(namespace);
    }

    static String original(String namespace) {
        if ("minecraft".equals(namespace)) {
            return "Minecraft";
        }
        ModContainer mod = Loader.instance().getIndexedModList().get(namespace);
        String name = mod == null ? "" : mod.getName();
        return name == null || name.isBlank() ? namespace : name;
    }
}
