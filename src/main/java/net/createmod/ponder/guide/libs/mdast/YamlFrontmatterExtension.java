package net.createmod.ponder.guide.libs.mdast;

/** Makes mdast nodes of front matter. */
public enum YamlFrontmatterExtension implements MdastOptions.Extension {
    INSTANCE
}
