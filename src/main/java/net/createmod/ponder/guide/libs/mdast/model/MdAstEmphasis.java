/*
 * An emphasis node of type emphasis whose children are its inline content.
 */
package net.createmod.ponder.guide.libs.mdast.model;

public class MdAstEmphasis extends MdAstParent<MdAstAnyContent> {
    public MdAstEmphasis() {
        super("emphasis");
    }
}
