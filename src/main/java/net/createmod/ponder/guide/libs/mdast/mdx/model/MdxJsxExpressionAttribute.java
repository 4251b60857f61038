package net.createmod.ponder.guide.libs.mdast.mdx.model;

/** A spread attribute, {...value}; only its presence matters. */
public record MdxJsxExpressionAttribute() implements MdxJsxAttributeNode {
}
