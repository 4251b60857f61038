/*
 * Adds the commonmark GFM tables extension to whatever Parser.Builder it is given; the single enum
 * constant lets it be passed around as a builder Consumer.
 */
package net.createmod.ponder.guide.libs.micromark.extensions.gfm;

import java.util.List;
import java.util.function.Consumer;

import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.parser.Parser;

/** GFM pipe tables. */
public enum GfmTableSyntax implements Consumer<Parser.Builder> {
    INSTANCE;

    @Override
    public void accept(Parser.Builder builder) {
        builder.extensions(List.of(TablesExtension.create()));
    }
}
