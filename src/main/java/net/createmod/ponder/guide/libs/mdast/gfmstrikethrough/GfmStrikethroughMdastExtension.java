package net.createmod.ponder.guide.libs.mdast.gfmstrikethrough;

import net.createmod.ponder.guide.libs.mdast.MdastOptions;

/** Makes mdast nodes of GFM strikethrough. */
public enum GfmStrikethroughMdastExtension implements MdastOptions.Extension {
    INSTANCE
}
