/*
 * A block quote node of type blockquote whose children are the quoted content.
 */
package net.createmod.ponder.guide.libs.mdast.model;

public class MdAstBlockquote extends MdAstParent<MdAstAnyContent> {
    public MdAstBlockquote() {
        super("blockquote");
    }
}
