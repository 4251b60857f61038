package net.createmod.ponder.guide.libs.mdast.mdx.model;

import java.util.List;

import net.createmod.ponder.guide.libs.mdast.model.MdAstAnyContent;

public interface MdxJsxElementFields {
    String name();

    List<? extends MdAstAnyContent> children();

    /** In source order. */
    Iterable<? extends MdxJsxAttributeNode> attributes();

    /** The last plain attribute of that name, or null. */
    MdxJsxAttribute getAttribute(String name);
}
