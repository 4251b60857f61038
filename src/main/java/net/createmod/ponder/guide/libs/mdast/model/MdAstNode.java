package net.createmod.ponder.guide.libs.mdast.model;

/** A node of the markdown tree, named as in mdast. */
public abstract class MdAstNode implements MdAstAnyContent {
    /** Where the node stands in the source; null when unknown. */
    public Position position;
    private final String type;

    protected MdAstNode(String type) {
        this.type = type;
    }

    public String type() {
        return type;
    }

    /** Plain text of the node, without formatting; "" for nodes that show none. */
    public String toText() {
        return "";
    }

    /** 1-based lines and columns; the end column is just past the last character. */
    public record Position(int startLine, int startColumn, int endLine, int endColumn) {
        @Override
        public String toString() {
            return startLine + ":" + startColumn + "-" + endLine + ":" + endColumn;
        }
    }
}
