package net.createmod.ponder.guide.libs.mdast.gfm.model;

import net.createmod.ponder.guide.libs.mdast.model.MdAstParent;

/** A GFM table: its rows, the header row first. */
public class GfmTable extends MdAstParent<GfmTableRow> {
    public GfmTable() {
        super("table");
    }
}
