package net.createmod.ponder.guide.libs.mdast.model;

import java.util.ArrayList;
import java.util.List;

/** A node with children; its text is theirs, joined. Also the node of types with no class of their own. */
public class MdAstParent<T extends MdAstAnyContent> extends MdAstNode {
    private final List<T> children = new ArrayList<>();

    public MdAstParent(String type) {
        super(type);
    }

    public List<T> children() {
        return children;
    }

    @Override
    public String toText() {
        StringBuilder text = new StringBuilder();
        for (T child : children) text.append(((MdAstNode) child).toText());
        return text.toString();
    }
}
