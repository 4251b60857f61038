/*
 * A paragraph node; its plain text is its children's text, joined.
 */
package net.createmod.ponder.guide.libs.mdast.model;

public class MdAstParagraph extends MdAstParent<MdAstAnyContent> {
    public MdAstParagraph() {
        super("paragraph");
    }
}
