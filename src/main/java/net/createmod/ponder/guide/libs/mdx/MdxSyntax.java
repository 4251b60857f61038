/*
 * Configures a commonmark parser for MDX. It limits the core blocks to headings, fenced code,
 * thematic breaks, block quotes and lists, and it adds a block parser factory for flow JSX
 * elements and an inline parser triggered by '<' and '{'. inline reads the remaining text, then
 * either consumes a brace comment as empty text or parses a JsxTag and consumes exactly its
 * characters. FlowFactory starts a FlowParser at a line that begins with '<'. That parser gathers
 * lines until the opening tag is complete, then contains the blocks that follow until the matching
 * closing line. The factory's open stack is shared by every FlowParser it creates and decides
 * which element takes a closing line.
 */
package net.createmod.ponder.guide.libs.mdx;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.Block;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.CustomBlock;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Heading;
import org.commonmark.node.ListBlock;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.commonmark.parser.Parser;
import org.commonmark.parser.SourceLines;
import org.commonmark.parser.beta.InlineContentParserFactory;
import org.commonmark.parser.beta.ParsedInline;
import org.commonmark.parser.beta.Position;
import org.commonmark.parser.beta.Scanner;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

/**
 * MDX: JSX tags as in MDX, with indented code and raw HTML switched off. A tag that ends its line
 * starts a flow element whose lines, up to the matching closing tag on a line of its own, are read
 * as block markdown; a tag inside text is a token that MdAst pairs into a text element. A broken
 * tag whose name starts upper-case is an error with its position; other broken tags stay text.
 * Comment expressions (a block comment in braces) show nothing; other braces stay text.
 */
public enum MdxSyntax implements Consumer<Parser.Builder> {
    /**
     * The single instance; it is applied to a Parser.Builder as a Consumer.
     */
    INSTANCE;

    private static final Pattern COMMENT = Pattern.compile("\\{\\s*/\\*[\\s\\S]*?\\*/\\s*}");

    @Override
    public void accept(Parser.Builder builder) {
        builder.enabledBlockTypes(Set.of(Heading.class, FencedCodeBlock.class, ThematicBreak.class, BlockQuote.class, ListBlock.class))
                .customBlockParserFactory(new FlowFactory())
                .customInlineContentParserFactory(new InlineContentParserFactory() {
                    @Override
                    public Set<Character> getTriggerCharacters() {
                        // A '<' may start a tag and a '{' a comment expression; no other character
                        // reaches inline.
                        return Set.of('<', '{');
                    }

                    @Override
                    public org.commonmark.parser.beta.InlineContentParser create() {
                        return state -> inline(state.scanner());
                    }
                });
    }

    private static ParsedInline inline(Scanner scanner) {
        Position start = scanner.position();
        while (scanner.hasNext()) scanner.next();
        SourceLines rest = scanner.getSource(start, scanner.position());
        scanner.setPosition(start);
        String text = rest.getContent();
        // The first character is always the trigger, '<' or '{'.
        if (text.charAt(0) == '{') {
            // Only comments, {/* note */}, are read as expressions: they show nothing.
            Matcher comment = COMMENT.matcher(text);
            // Returning none leaves any other brace to the core parser, which keeps it as text.
            if (!comment.lookingAt()) return ParsedInline.none();
            // Advances one scanner step for each matched character.
            for (int i = 0; i < comment.end(); i++) scanner.next();
            // An empty Text node stands in the tree where the comment was, so the comment shows
            // nothing.
            return ParsedInline.of(new Text(""), scanner.position());
        }
        JsxTag tag;
        try {
            tag = JsxTag.parse(text, 0);
            // A null result means the text ended inside the tag, which is reported as unclosed at
            // offset 0.
            if (tag == null) throw new JsxTag.Malformed(0, "Unclosed tag");
        } catch (JsxTag.Malformed malformed) {
            // For "a < b", strict sees ' ' after '<' and returns false, so the '<' stays text
            // instead of raising an error.
            if (!strict(text, 0)) return ParsedInline.none();
            // Reports the failure with a line:column taken from the source spans of the remaining
            // text.
            throw new IllegalArgumentException(malformed.getMessage() + " at " + JsxTag.where(rest.getSourceSpans(), malformed.at));
        }
        // tag.end is just past '>', so this consumes the tag and nothing after it.
        for (int i = 0; i < tag.end; i++) scanner.next();
        return ParsedInline.of(tag, scanner.position());
    }

    /** Whether the text at '<' is a component tag, <Name or </Name. */
    private static boolean strict(CharSequence text, int at) {
        // For "</Box", i is 2 and 'B' is upper-case, so this is true; for "<div", i is 1 and 'd'
        // is not, so it is false.
        int i = at + (text.length() > at + 1 && text.charAt(at + 1) == '/' ? 2 : 1);
        return i < text.length() && Character.isUpperCase(text.charAt(i));
    }

    private static boolean blank(CharSequence text, int from) {
        // An index at or past the end counts as blank.
        for (int i = from; i < text.length(); i++) if (!Character.isWhitespace(text.charAt(i))) return false;
        return true;
    }

    /** A flow element; its children are the blocks between its tags. */
    public static final class JsxBlock extends CustomBlock {
        /**
         * Null until the opening tag has been read completely.
         */
        public JsxTag tag;
    }

    private static final class FlowFactory extends AbstractBlockParserFactory {
        /** Flow elements not yet closed, innermost first. */
        private final Deque<FlowParser> open = new ArrayDeque<>();

        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matched) {
            CharSequence line = state.getLine().getContent();
            int i = state.getNextNonSpaceIndex();
            // Needs '<' at the first non-space followed by a letter or '/'; "< b" and "<1" never
            // start a flow element.
            if (i + 1 >= line.length() || line.charAt(i) != '<' || !(Character.isLetter(line.charAt(i + 1)) || line.charAt(i + 1) == '/')) {
                return BlockStart.none();
            }
            FlowParser parser = new FlowParser(open, state, i);
            try {
                // read returns false when the tag is unfinished or content follows it on the line.
                // Inline lines and lower-case tags are declined and left to the paragraph. An
                // unfinished upper-case tag is still started, so later lines can complete it in
                // tryContinue.
                if (!parser.read() && (parser.inline || !strict(line, i))) return BlockStart.none();
            } catch (JsxTag.Malformed malformed) {
                if (!strict(line, i)) return BlockStart.none();
                // Only upper-case tags get here; the error points at the line and column of the
                // fault.
                throw parser.error(malformed.getMessage(), malformed.at);
            }
            // A closing tag reaching the factory was not taken by any open element's tryContinue,
            // so it is reported as unexpected.
            if (parser.block.tag != null && parser.block.tag.closing) throw parser.error("Unexpected closing tag </" + parser.block.tag.name + ">", i);
            // Consumes the whole line, so the text of the tag is not parsed again as markdown.
            return BlockStart.of(parser).atIndex(line.length());
        }
    }

    private static final class FlowParser extends AbstractBlockParser {
        private final JsxBlock block = new JsxBlock();
        private final Deque<FlowParser> open;
        /** The lines of the opening tag; it may span several. */
        private final SourceLines lines = new SourceLines();
        /**
         * Offset of the '<' in the first line.
         */
        private final int from;
        /**
         * closed is set once the closing line is consumed; inline is set by read when content
         * follows a one-line opening tag.
         */
        private boolean closed, inline;

        FlowParser(Deque<FlowParser> open, ParserState state, int from) {
            this.open = open;
            this.from = from;
            add(state);
        }

        private void add(ParserState state) {
            lines.addLine(state.getLine());
        }

        /**
         * True once the opening tag is complete. Content after a one-line opening tag makes it
         * inline; after a longer one it is refused.
         */
        private boolean read() {
            // The text of all gathered lines is parsed again from the start each time a line is
            // added.
            String text = lines.getContent();
            JsxTag tag = JsxTag.parse(text, from);
            if (tag == null) return false;
            if (!blank(text, tag.end)) {
                // The assignment and the test happen together: "<Note>text" on one line sets
                // inline and returns false, so the factory declines it. Text after an opening tag
                // that spans several lines is an error instead.
                if (inline = lines.getLines().size() == 1 && !tag.closing) return false;
                throw error("Put the content after <" + tag.name + "> on a line of its own", tag.end);
            }
            block.tag = tag;
            // Only elements that can hold content go on the stack; a closing tag or "<X />" does
            // not.
            if (!tag.selfClosing && !tag.closing) open.push(this);
            return true;
        }

        private IllegalArgumentException error(String message, int offset) {
            return new IllegalArgumentException(message + " at " + JsxTag.where(lines.getSourceSpans(), offset));
        }

        @Override
        public Block getBlock() {
            return block;
        }

        @Override
        public boolean isContainer() {
            // An element counts as a container while its opening tag is unfinished; a self-closing
            // tag holds nothing.
            return block.tag == null || !block.tag.selfClosing;
        }

        @Override
        public boolean canContain(Block childBlock) {
            // No child block may start while the opening tag is still being read.
            return block.tag != null;
        }

        @Override
        public BlockContinue tryContinue(ParserState state) {
            CharSequence line = state.getLine().getContent();
            // The opening tag is unfinished, so this line belongs to it; an error in this later
            // read is reported with its line and column.
            if (block.tag == null) {
                add(state);
                try {
                    read();
                } catch (JsxTag.Malformed malformed) {
                    throw error(malformed.getMessage(), malformed.at);
                }
                return BlockContinue.atIndex(line.length());
            }
            // A self-closing or already closed element ends on the next line.
            if (!isContainer() || closed) return BlockContinue.none();
            int i = state.getNextNonSpaceIndex();
            // Only the innermost open element checks for a closing line, and a line starting with
            // "</" inside fenced code stays code.
            if (open.peek() == this && i + 1 < line.length() && line.charAt(i) == '<' && line.charAt(i + 1) == '/'
                    && !(state.getActiveBlockParser().getBlock() instanceof FencedCodeBlock)) {
                JsxTag close = JsxTag.parse(line, i);
                // While Note is open, "</Note> x", "</Other>" or a closing tag cut off at the
                // line's end all fail here.
                if (close == null || !close.name.equals(block.tag.name) || !blank(line, close.end)) {
                    throw new IllegalArgumentException("Expected </" + block.tag.name + "> on a line of its own at "
                            + JsxTag.where(java.util.List.of(state.getLine().getSourceSpan()), i));
                }
                // Popped here so that the enclosing element becomes the one that checks for its
                // own closing line.
                open.pop();
                closed = true;
                // finished makes the closing line part of this block and consumes it.
                return BlockContinue.finished();
            }
            // Any other line goes on to the child blocks from the current index.
            return BlockContinue.atIndex(state.getIndex());
        }

        @Override
        public void closeBlock() {
            // Reached when the block closes without its closing line; the error points at the
            // opening '<'.
            if (isContainer() && !closed) throw error(block.tag == null ? "Unclosed tag" : "Unclosed <" + block.tag.name + ">", from);
        }
    }
}
