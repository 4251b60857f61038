package net.createmod.ponder.guide.libs.mdast.gfm;

import net.createmod.ponder.guide.libs.mdast.MdastOptions;

/** Makes mdast nodes of GFM tables. */
public enum GfmTableMdastExtension implements MdastOptions.Extension {
    INSTANCE
}
