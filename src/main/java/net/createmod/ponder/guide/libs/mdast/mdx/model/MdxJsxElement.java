/*
 * A JSX element node that keeps the attribute list it is given, in source order, spread attributes
 * included.
 */
package net.createmod.ponder.guide.libs.mdast.mdx.model;

import java.util.List;

import net.createmod.ponder.guide.libs.mdast.model.MdAstAnyContent;
import net.createmod.ponder.guide.libs.mdast.model.MdAstParent;

/** A JSX element: mdxJsxFlowElement on lines of its own, mdxJsxTextElement inside text. */
public class MdxJsxElement extends MdAstParent<MdAstAnyContent> implements MdxJsxElementFields {
    private final String name;
    private final List<MdxJsxAttributeNode> attributes;

    public MdxJsxElement(String type, String name, List<MdxJsxAttributeNode> attributes) {
        super(type);
        this.name = name;
        this.attributes = attributes;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public List<MdxJsxAttributeNode> attributes() {
        return attributes;
    }

    @Override
    public MdxJsxAttribute getAttribute(String name) {
        MdxJsxAttribute found = null;
        // Scans every attribute and keeps the last match, so a later duplicate wins over an
        // earlier one; spread attributes never match.
        for (MdxJsxAttributeNode a : attributes) if (a instanceof MdxJsxAttribute plain && plain.name.equals(name)) found = plain;
        return found;
    }
}
