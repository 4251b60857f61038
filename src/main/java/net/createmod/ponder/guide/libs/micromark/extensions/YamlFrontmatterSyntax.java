package net.createmod.ponder.guide.libs.micromark.extensions;

import java.util.function.Consumer;

import org.commonmark.parser.Parser;

/** Reads front matter between --- fences on the first lines; MdAst cuts it off before the markdown is parsed. */
public enum YamlFrontmatterSyntax implements Consumer<Parser.Builder> {
    INSTANCE;

    @Override
    public void accept(Parser.Builder builder) {
    }
}
