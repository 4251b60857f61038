package net.createmod.ponder.guide.libs.mdast.mdx;

import net.createmod.ponder.guide.libs.mdast.MdastOptions;

/** Makes mdast nodes of MDX JSX elements. */
public enum MdxMdastExtension implements MdastOptions.Extension {
    INSTANCE
}
