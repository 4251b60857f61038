package net.createmod.ponder.guide.libs.mdast.mdx.model;

/** An attribute of a JSX element: a plain attribute or a spread. */
public interface MdxJsxAttributeNode {
}
