/*
 * The top node of the tree, of type root, holding any content as children.
 */
package net.createmod.ponder.guide.libs.mdast.model;

public class MdAstRoot extends MdAstParent<MdAstAnyContent> {
    public MdAstRoot() {
        super("root");
    }
}
