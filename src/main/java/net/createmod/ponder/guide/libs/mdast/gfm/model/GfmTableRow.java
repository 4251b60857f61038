/*
 * A table row node of type tableRow, whose children are the converted cells.
 */
package net.createmod.ponder.guide.libs.mdast.gfm.model;

import net.createmod.ponder.guide.libs.mdast.model.MdAstAnyContent;
import net.createmod.ponder.guide.libs.mdast.model.MdAstParent;

/** A table row: its cells. */
public class GfmTableRow extends MdAstParent<MdAstAnyContent> {
    public GfmTableRow() {
        super("tableRow");
    }
}
