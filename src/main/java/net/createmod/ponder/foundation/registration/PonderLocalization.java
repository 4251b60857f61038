package net.createmod.ponder.foundation.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.util.ResourceLocation;

/**
 * English defaults for scene and shared texts by lang key, used when the translation provider that
 * {@link PonderIndex} holds does not know the key. For {@code ns:a/b}: {@code ns.ponder.a.b.<name>}
 * (title {@code header}, texts {@code text_1}, ...), {@code ns.ponder.tag.a.b}, {@code ns.ponder.shared.a.b}.
 */
public class PonderLocalization {
    public static final String HEADER = "header";
    /** A fallback of this form is itself offered to the provider. */
    private static final Pattern LANG_KEY = Pattern.compile("[a-z0-9_-]+(\\.[a-z0-9_-]+)+");

    /** The client bridges this to the game's translations; see ClientProxy. */
    public interface TranslationProvider {
        String translate(String key, Object... parameters);
    }

    private final Map<String, String> defaults = new HashMap<>();

    public void registerShared(ResourceLocation key, String enUS) {
        defaults.put(sharedKey(key), enUS);
    }

    public void registerSpecific(ResourceLocation sceneId, String name, String enUS) {
        defaults.put(specificKey(sceneId, name), enUS);
    }

    /** Copies every default of {@code other} into this one. */
    public void addAll(PonderLocalization other) {
        defaults.putAll(other.defaults);
    }

    public boolean hasShared(ResourceLocation key) {
        return defaults.containsKey(sharedKey(key));
    }

    public String getShared(ResourceLocation key) {
        return withDefault(sharedKey(key));
    }

    public String getSpecific(ResourceLocation sceneId, String name) {
        return withDefault(specificKey(sceneId, name));
    }

    /** The provider's text for the key, else its registered default. */
    private String withDefault(String key) {
        return translate(key, defaults.get(key));
    }

    private static String sharedKey(ResourceLocation key) {
        return key(key, "shared.");
    }

    private static String specificKey(ResourceLocation sceneId, String name) {
        return key(sceneId, "") + "." + name;
    }

    /** {@code ns.ponder.<kind><path with dots>}. */
    public static String key(ResourceLocation id, String kind) {
        return id.func_110624_b() + ".ponder." + kind + id.func_110623_a().replace('/', '.');
    }

    /**
     * The provider's text for the key; without one, or when it hands the key back, the fallback
     * (itself offered to the provider when it looks like a lang key, e.g. a pack title
     * {@code mymod.scene.title}). A null fallback gives the key.
     */
    public static String translate(String key, String fallback) {
        String text = provided(key);
        if (text == null && fallback != null && LANG_KEY.matcher(fallback).matches()) text = provided(fallback);
        return text != null ? text : fallback != null ? fallback : key;
    }

    private static String provided(String key) {
        TranslationProvider provider = PonderIndex.getTranslationProvider();
        String text = provider == null ? null : provider.translate(key);
        return key.equals(text) ? null : text;
    }
}
