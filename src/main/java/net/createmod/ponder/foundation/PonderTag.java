package net.createmod.ponder.foundation;

import net.createmod.ponder.Ponder;
import net.createmod.ponder.foundation.registration.PonderLocalization;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/**
 * A theme that groups components. Title and description come through the translation provider
 * under {@code ns.ponder.tag.<path>}; the title defaults to the id's last path part, made readable.
 */
public class PonderTag {
    private final ResourceLocation id;
    private ResourceLocation icon;

    public PonderTag(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** The item whose icon the theme shows. */
    public PonderTag item(ResourceLocation item) {
        icon = item;
        return this;
    }

    public String getTitle() {
        String path = id.func_110623_a(), readable = "";
        for (String word : path.substring(path.lastIndexOf('/') + 1).split("_"))
            if (!word.isEmpty()) readable += (readable.isEmpty() ? "" : " ") + Character.toUpperCase(word.charAt(0)) + word.substring(1);
        return PonderLocalization.translate(PonderLocalization.key(id, "tag."), readable);
    }

    public String getDescription() {
        return PonderLocalization.translate(PonderLocalization.key(id, "tag.") + ".description", "");
    }

    /** EMPTY, never null, when there is no icon or its item is not registered. */
    public ItemStack getItemIcon() {
        Item item = icon == null ? null : Item.field_150901_e.func_82594_a(icon);
        return item == null ? ItemStack.field_190927_a : new ItemStack(item);
    }

    public static final class Highlight {
        /**
         * Not a tag: a scene lists it among its tags to mean "highlight every tag of this
         * component". Registries and the catalog never treat it as a theme.
         */
        public static final ResourceLocation ALL = Ponder.asResource("highlight_all");

        private Highlight() {
        }
    }
}
