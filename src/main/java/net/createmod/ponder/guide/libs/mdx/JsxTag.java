/*
 * Parses one JSX tag by moving a cursor, end, forward from the '<' through the text that parse
 * stores on the tag. read walks the name and attributes through the helpers name, space, braces
 * and peek, and any problem surfaces as a Malformed carrying the offset where it happened. Running
 * off the end of the text throws the shared INCOMPLETE instance, which parse turns into null so
 * that callers can supply more lines; other Malformed errors propagate. where maps such an offset
 * back to a line and column for messages.
 */
package net.createmod.ponder.guide.libs.mdx;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.node.CustomNode;
import org.commonmark.node.SourceSpan;

import net.createmod.ponder.guide.libs.mdast.mdx.model.MdxJsxAttribute;
import net.createmod.ponder.guide.libs.mdast.mdx.model.MdxJsxAttributeNode;
import net.createmod.ponder.guide.libs.mdast.mdx.model.MdxJsxExpressionAttribute;

/**
 * One JSX tag, <Name a="s" b={expr} c {...spread}>, </Name> or <Name />. Inside text it stays a
 * token in the inline tree until MdAst pairs opening and closing tags into elements.
 */
public final class JsxTag extends CustomNode {
    /**
     * One shared instance, recognised by identity in parse; Malformed builds it without a stack
     * trace, so throwing it is cheap.
     */
    private static final Malformed INCOMPLETE = new Malformed(-1, "incomplete");
    public String name;
    public boolean closing, selfClosing;
    public final List<MdxJsxAttributeNode> attributes = new ArrayList<>();
    /** Index just past the tag's '>'. */
    int end;
    private CharSequence text;

    /** Reads the tag that starts at text[from] ('<'); null when the text ends inside it. */
    static JsxTag parse(CharSequence text, int from) {
        JsxTag tag = new JsxTag();
        tag.text = text;
        // Skips the '<', so read starts on the character after it.
        tag.end = from + 1;
        try {
            tag.read();
        } catch (Malformed malformed) {
            if (malformed == INCOMPLETE) return null;
            throw malformed;
        }
        // Once parsing succeeds the node stops referring to the text; end alone records how far
        // the tag reached.
        tag.text = null;
        return tag;
    }

    private void read() {
        space();
        if (peek() == '/') {
            closing = true;
            end++;
            space();
        }
        // Rejects fragments such as "<>" and "</>", which have no name.
        if (peek() == '>') throw new Malformed(end, "JSX fragments are unsupported");
        name = name();
        while (true) {
            space();
            char c = peek();
            // A '/' here can only begin "/>"; whitespace may follow it, so "<A / >" is accepted as
            // self-closing.
            if (c == '>' || c == '/') {
                end++;
                if (c == '/') {
                    space();
                    // A closing tag may not also self-close: "</A/>" fails here, and so does "<A /
                    // x>".
                    if (closing || peek() != '>') throw new Malformed(end, "Expected > to end <" + name);
                    selfClosing = true;
                    end++;
                }
                return;
            }
            if (closing) throw new Malformed(end, "Closing tags take no attributes");
            int start = end;
            if (c == '{') {
                // Only spread braces such as {...props} may stand alone; the spread's text is read
                // past and then discarded.
                if (!braces().trim().startsWith("...")) throw new Malformed(start, "Expected {...spread} or name=value");
                attributes.add(new MdxJsxExpressionAttribute());
                continue;
            }
            String attribute = name();
            space();
            // A name with no '=' is a boolean attribute, kept with both value and expression null.
            if (peek() != '=') {
                attributes.add(new MdxJsxAttribute(attribute, null, null));
                continue;
            }
            end++;
            space();
            c = peek();
            if (c == '"' || c == '\'') {
                // Quoted values run to the next matching quote with no escapes: a="x" gives x. A
                // missing close quote makes peek throw INCOMPLETE.
                start = ++end;
                while (peek() != c) end++;
                attributes.add(new MdxJsxAttribute(attribute, text.subSequence(start, end++).toString(), null));
            } else if (c == '{') {
                // The expression is stored without its outer braces, as braces returns it.
                attributes.add(new MdxJsxAttribute(attribute, null, braces()));
            } else {
                throw new Malformed(end, "Expected \"string\" or {expression} after " + attribute + "=");
            }
        }
    }

    /** The text between balanced braces; strings inside may hold braces. */
    private String braces() {
        // Starts on the '{' and ends with end just past the brace that brings depth back to 0; for
        // "{a{b}}" it returns "a{b}".
        int start = end, depth = 0;
        do {
            char c = peek();
            end++;
            if (c == '{') depth++;
            else if (c == '}') depth--;
            else if (c == '"' || c == '\'' || c == '`') {
                // Skips a quoted string, stepping over the character after each backslash so that
                // an escaped quote does not end it.
                for (char d; (d = peek()) != c; end++) if (d == '\\') end++;
                end++;
            }
        } while (depth > 0);
        return text.subSequence(start + 1, end - 1).toString();
    }

    private String name() {
        int start = end;
        // The first character must be a letter, '_' or '$'; later ones may also be digits or any
        // of "_$.:-", so "ui:Box" and "a-b" are single names.
        if (!Character.isLetter(peek()) && peek() != '_' && peek() != '$') throw new Malformed(end, "Expected a name");
        while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || "_$.:-".indexOf(text.charAt(end)) >= 0)) end++;
        return text.subSequence(start, end).toString();
    }

    private void space() {
        while (end < text.length() && Character.isWhitespace(text.charAt(end))) end++;
    }

    private char peek() {
        // Reaching the end of the text means the tag is unfinished rather than wrong.
        if (end >= text.length()) throw INCOMPLETE;
        return text.charAt(end);
    }

    /** "line:column" (1-based) of an offset into text made of these spans joined by '\n'. */
    static String where(List<SourceSpan> spans, int offset) {
        for (SourceSpan span : spans) {
            // Each span is one line, and the joining '\n' counts one more character. With spans of
            // lengths 5 and 3, offset 7 is past the first span, so it becomes 7 - 6 = 1 on the
            // second span, which is column index + 2.
            if (offset <= span.getLength()) return (span.getLineIndex() + 1) + ":" + (span.getColumnIndex() + offset + 1);
            offset -= span.getLength() + 1;
        }
        // Any offset beyond the last span is reported as "end".
        return "end";
    }

    /** A malformed tag; at is the offset in the text read. */
    static final class Malformed extends RuntimeException {
        /**
         * Offset into the text that was parsed; where turns it into a position.
         */
        final int at;

        Malformed(int at, String message) {
            super(message, null, false, false);
            this.at = at;
        }
    }
}
