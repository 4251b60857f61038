/*
 * A strong-emphasis node; its text is its children's text without formatting.
 */
package net.createmod.ponder.guide.libs.mdast.model;

public class MdAstStrong extends MdAstParent<MdAstAnyContent> {
    public MdAstStrong() {
        super("strong");
    }
}
