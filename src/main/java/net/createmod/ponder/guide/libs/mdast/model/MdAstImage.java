/*
 * An image leaf that stores its url and alt text; toText returns an empty string rather than null
 * when alt is null.
 */
package net.createmod.ponder.guide.libs.mdast.model;

/** Its text is the alt text. */
public class MdAstImage extends MdAstNode {
    public String url;
    public String alt;

    public MdAstImage(String url, String alt) {
        super("image");
        this.url = url;
        this.alt = alt;
    }

    @Override
    public String toText() {
        return alt == null ? "" : alt;
    }
}
