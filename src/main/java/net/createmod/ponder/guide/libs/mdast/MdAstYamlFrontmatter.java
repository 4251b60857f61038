package net.createmod.ponder.guide.libs.mdast;

import net.createmod.ponder.guide.libs.mdast.model.MdAstNode;

/** The front matter between the --- fences, without them; it shows no text. */
public class MdAstYamlFrontmatter extends MdAstNode {
    public String value;

    public MdAstYamlFrontmatter(String value) {
        super("yaml");
        this.value = value;
    }
}
