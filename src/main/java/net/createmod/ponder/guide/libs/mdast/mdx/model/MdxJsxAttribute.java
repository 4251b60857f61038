/*
 * Holds one parsed JSX attribute. The attribute's form follows from which of string or expression
 * is non-null; with both null it is a bare attribute.
 */
package net.createmod.ponder.guide.libs.mdast.mdx.model;

/** name="string", name={expression} or a bare name (neither value). */
public class MdxJsxAttribute implements MdxJsxAttributeNode {
    public String name;
    private final String string;
    private final String expression;

    public MdxJsxAttribute(String name, String string, String expression) {
        this.name = name;
        this.string = string;
        this.expression = expression;
    }

    /**
     * The has- methods only test for null, so a bare attribute answers false to both.
     */
    public boolean hasStringValue() {
        return string != null;
    }

    public String getStringValue() {
        return string;
    }

    public boolean hasExpressionValue() {
        return expression != null;
    }

    /** The raw text between the braces. */
    public String getExpressionValue() {
        return expression;
    }
}
