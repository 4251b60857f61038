package net.createmod.ponder.guide.libs.mdast.model;

/** Bullet lists have start 1, so the field can always be read. */
public class MdAstList extends MdAstParent<MdAstListContent> {
    public boolean ordered;
    public int start;

    public MdAstList(boolean ordered, int start) {
        super("list");
        this.ordered = ordered;
        this.start = start;
    }
}
