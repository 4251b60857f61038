/*
 * A thematic break leaf with no children; its text is the inherited empty string.
 */
package net.createmod.ponder.guide.libs.mdast.model;

public class MdAstThematicBreak extends MdAstNode {
    public MdAstThematicBreak() {
        super("thematicBreak");
    }
}
