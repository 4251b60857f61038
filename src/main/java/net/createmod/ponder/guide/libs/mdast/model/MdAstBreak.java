/*
 * A hard line break: a text node of type break holding one newline.
 */
package net.createmod.ponder.guide.libs.mdast.model;

public class MdAstBreak extends MdAstText {
    public MdAstBreak() {
        super("break", "\n");
    }
}
