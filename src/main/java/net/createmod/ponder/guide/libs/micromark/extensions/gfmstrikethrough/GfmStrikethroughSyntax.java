/*
 * Adds the commonmark GFM strikethrough extension to whatever Parser.Builder it is given; the
 * single enum constant lets it be passed around as a builder Consumer.
 */
package net.createmod.ponder.guide.libs.micromark.extensions.gfmstrikethrough;

import java.util.List;
import java.util.function.Consumer;

import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension;
import org.commonmark.parser.Parser;

/** GFM ~~strikethrough~~. */
public enum GfmStrikethroughSyntax implements Consumer<Parser.Builder> {
    INSTANCE;

    @Override
    public void accept(Parser.Builder builder) {
        builder.extensions(List.of(StrikethroughExtension.create()));
    }
}
