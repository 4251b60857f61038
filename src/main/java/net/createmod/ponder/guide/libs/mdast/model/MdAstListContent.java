package net.createmod.ponder.guide.libs.mdast.model;

/** What a list holds: list items. */
public interface MdAstListContent extends MdAstAnyContent {
}
