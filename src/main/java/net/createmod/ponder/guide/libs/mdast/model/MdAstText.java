package net.createmod.ponder.guide.libs.mdast.model;

/** A literal leaf; its text is its value. */
public class MdAstText extends MdAstNode {
    public String value;

    public MdAstText(String type, String value) {
        super(type);
        this.value = value;
    }

    @Override
    public String toText() {
        return value;
    }
}
