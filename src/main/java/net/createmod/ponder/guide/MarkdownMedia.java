package net.createmod.ponder.guide;

import com.google.gson.JsonPrimitive;

import net.minecraft.util.ResourceLocation;

/** Builds the MDX element that inserts an image or a video into a page. */
public final class MarkdownMedia {
    public enum Type {
        IMAGE, VIDEO
    }

    private MarkdownMedia() {
    }

    /**
     * {@code <Image src={"…"} title={"…"} width={n} height={n} />}; title and poster only when not
     * blank, poster only for video, sizes only when above 0. Values are JSON strings, so any text
     * survives. The element is compiled against the tutorial first, so a source the compiler
     * refuses throws IllegalArgumentException here.
     */
    public static String create(ResourceLocation tutorial, Type type, String source, String title, String poster, int width, int height) {
        StringBuilder element = new StringBuilder(type == Type.IMAGE ? "<Image" : "<Video").append(" src={").append(new JsonPrimitive(source)).append('}');
        if (title != null && !title.isBlank()) element.append(" title={").append(new JsonPrimitive(title)).append('}');
        if (type == Type.VIDEO && poster != null && !poster.isBlank()) element.append(" poster={").append(new JsonPrimitive(poster)).append('}');
        if (width > 0) element.append(" width={").append(width).append('}');
        if (height > 0) element.append(" height={").append(height).append('}');
        String markdown = element.append(" />").toString();
        MarkdownTutorialCompiler.compile(tutorial, markdown, type.name().toLowerCase(java.util.Locale.ROOT));
        return markdown;
    }
}
