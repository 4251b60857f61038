/*
 * One list item: a parent node that a list may hold as its content.
 */
package net.createmod.ponder.guide.libs.mdast.model;

public class MdAstListItem extends MdAstParent<MdAstAnyContent> implements MdAstListContent {
    public MdAstListItem() {
        super("listItem");
    }
}
