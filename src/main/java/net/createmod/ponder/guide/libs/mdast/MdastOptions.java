package net.createmod.ponder.guide.libs.mdast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.commonmark.parser.Parser;

/** Which syntax the parser reads and which of the resulting nodes become mdast nodes. */
public class MdastOptions {
    final List<Consumer<Parser.Builder>> syntax = new ArrayList<>();
    final Set<Extension> mdast = new HashSet<>();

    public MdastOptions withSyntaxExtension(Consumer<Parser.Builder> extension) {
        syntax.add(extension);
        return this;
    }

    public MdastOptions withMdastExtension(Extension extension) {
        mdast.add(extension);
        return this;
    }

    /** Turns the nodes of one syntax extension into their mdast nodes; without it they stay generic. */
    public interface Extension {
    }
}
