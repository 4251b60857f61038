/*
 * A link node that holds its url, with inline children as its text.
 */
package net.createmod.ponder.guide.libs.mdast.model;

public class MdAstLink extends MdAstParent<MdAstAnyContent> {
    public String url;

    public MdAstLink(String url) {
        super("link");
        this.url = url;
    }
}
