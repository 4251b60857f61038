/*
 * A heading node whose depth field holds its level, with inline children.
 */
package net.createmod.ponder.guide.libs.mdast.model;

public class MdAstHeading extends MdAstParent<MdAstAnyContent> {
    public int depth;

    public MdAstHeading(int depth) {
        super("heading");
        this.depth = depth;
    }
}
