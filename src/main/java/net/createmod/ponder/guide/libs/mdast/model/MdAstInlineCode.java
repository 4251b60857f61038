/*
 * A code span leaf: a text node of type inlineCode whose value is its plain text.
 */
package net.createmod.ponder.guide.libs.mdast.model;

public class MdAstInlineCode extends MdAstText {
    public MdAstInlineCode(String value) {
        super("inlineCode", value);
    }
}
