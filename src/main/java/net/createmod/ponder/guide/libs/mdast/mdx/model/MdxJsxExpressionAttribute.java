package net.createmod.ponder.guide.libs.mdast.mdx.model;

/** A spread attribute, {...value}. */
public record MdxJsxExpressionAttribute(String value) implements MdxJsxAttributeNode {
}
