package net.createmod.ponder.guide.libs.mdast.model;

/** Anything that can sit in a parent's children. */
public interface MdAstAnyContent {
}
