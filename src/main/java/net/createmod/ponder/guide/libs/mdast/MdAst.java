/*
 * Converts markdown into an mdast tree with positions. Front matter is cut off first and its lines
 * are blanked. Commonmark then parses the rest with the options' syntax extensions, and convert
 * walks the result recursively: node picks each mdast type, and children fills the parents. The
 * mdast extensions in the options decide whether tables, strikethrough, JSX and front matter get
 * their own node types or stay generic. JSX tags that arrive as separate inline nodes are paired
 * with a stack, and a mismatch throws IllegalArgumentException naming the position.
 */
package net.createmod.ponder.guide.libs.mdast;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.ext.gfm.strikethrough.Strikethrough;
import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.ext.gfm.tables.TableRow;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Document;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.Image;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.SourceSpan;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.commonmark.parser.IncludeSourceSpans;
import org.commonmark.parser.Parser;

import net.createmod.ponder.guide.libs.mdast.gfm.GfmTableMdastExtension;
import net.createmod.ponder.guide.libs.mdast.gfm.model.GfmTable;
import net.createmod.ponder.guide.libs.mdast.gfm.model.GfmTableRow;
import net.createmod.ponder.guide.libs.mdast.gfmstrikethrough.GfmStrikethroughMdastExtension;
import net.createmod.ponder.guide.libs.mdast.mdx.MdxMdastExtension;
import net.createmod.ponder.guide.libs.mdast.mdx.model.MdxJsxElement;
import net.createmod.ponder.guide.libs.mdast.model.*;
import net.createmod.ponder.guide.libs.mdx.JsxTag;
import net.createmod.ponder.guide.libs.mdx.MdxSyntax;
import net.createmod.ponder.guide.libs.micromark.extensions.YamlFrontmatterSyntax;

/** Parses markdown with commonmark and turns the result into an mdast tree with positions. */
public final class MdAst {
    /**
     * Matches only at the very start: an opening --- line, optional content, then a closing ---
     * line followed by a newline or the end of input. Group 1 is null for an empty block such as
     * "---\n---", which becomes an empty value.
     */
    private static final Pattern FRONT_MATTER = Pattern.compile("\\A---[ \\t]*\\r?\\n(?:([\\s\\S]*?)\\r?\\n)?---[ \\t]*(?:\\r?\\n|\\z)");
    private final MdastOptions options;

    private MdAst(MdastOptions options) {
        this.options = options;
    }

    /** Throws IllegalArgumentException naming the position for broken JSX. */
    public static MdAstRoot fromMarkdown(String markdown, MdastOptions options) {
        MdAstYamlFrontmatter yaml = null;
        Matcher front = FRONT_MATTER.matcher(markdown);
        // Front matter is cut off only when its syntax object is among the options' syntax
        // extensions; otherwise the fences reach commonmark unchanged.
        if (options.syntax.contains(YamlFrontmatterSyntax.INSTANCE) && front.find()) {
            yaml = new MdAstYamlFrontmatter(front.group(1) == null ? "" : front.group(1));
            // The front matter's lines are left blank, so positions still count from the file's top.
            String lines = front.group().replaceAll("[^\\n]", "");
            yaml.position = new MdAstNode.Position(1, 1, lines.length() + (front.group().endsWith("\n") ? 0 : 1), 4);
            markdown = lines + markdown.substring(front.end());
        }
        // Source spans on blocks and inlines feed position(); without them every position would be
        // null.
        Parser.Builder builder = Parser.builder().includeSourceSpans(IncludeSourceSpans.BLOCKS_AND_INLINES);
        options.syntax.forEach(extension -> extension.accept(builder));
        MdAstRoot root = (MdAstRoot) new MdAst(options).convert(builder.build().parse(markdown));
        // The yaml node goes first, but only when its mdast extension is on; otherwise the front
        // matter is dropped and only blank lines remain of it.
        if (yaml != null && options.mdast.contains(YamlFrontmatterExtension.INSTANCE)) root.children().add(0, yaml);
        return root;
    }

    private MdAstNode convert(Node node) {
        MdAstNode out = node(node);
        if (out instanceof GfmTable table) {
            // Head and body are flattened: the table holds its rows, the header row first.
            for (Node section = node.getFirstChild(); section != null; section = section.getNext()) children(section, table);
        } else if (out instanceof MdAstParent<?> parent) {
            children(node, parent);
        }
        out.position = position(node.getSourceSpans());
        return out;
    }

    private MdAstNode node(Node node) {
        if (node instanceof Document) return new MdAstRoot();
        if (node instanceof Paragraph) return new MdAstParagraph();
        if (node instanceof Heading heading) return new MdAstHeading(heading.getLevel());
        if (node instanceof BlockQuote) return new MdAstBlockquote();
        if (node instanceof BulletList) return new MdAstList(false, 1);
        // A missing start number counts as 1.
        if (node instanceof OrderedList list) return new MdAstList(true, list.getMarkerStartNumber() == null ? 1 : list.getMarkerStartNumber());
        if (node instanceof ListItem) return new MdAstListItem();
        if (node instanceof FencedCodeBlock code) {
            String info = code.getInfo() == null ? "" : code.getInfo().trim();
            // Info "java title=x" gives lang java, and an empty info gives null; only one trailing
            // newline of the literal is removed.
            return new MdAstCode(info.isEmpty() ? null : info.split("\\s+")[0], code.getLiteral().replaceFirst("\\n$", ""));
        }
        if (node instanceof ThematicBreak) return new MdAstThematicBreak();
        if (node instanceof Text text) return new MdAstText("text", text.getLiteral());
        // A soft break is a space in the running text.
        if (node instanceof SoftLineBreak) return new MdAstText("text", " ");
        if (node instanceof HardLineBreak) return new MdAstBreak();
        if (node instanceof Code code) return new MdAstInlineCode(code.getLiteral());
        if (node instanceof Emphasis) return new MdAstEmphasis();
        if (node instanceof StrongEmphasis) return new MdAstStrong();
        if (node instanceof Link link) return new MdAstLink(link.getDestination());
        if (node instanceof Image image) {
            // The alt's inline children are converted into a throwaway parent, and its text
            // becomes the image's alt string.
            MdAstParent<MdAstAnyContent> alt = new MdAstParent<>("alt");
            children(image, alt);
            return new MdAstImage(image.getDestination(), alt.toText());
        }
        // Without the table extension, table nodes fall through to the generic node below.
        if (on(GfmTableMdastExtension.INSTANCE)) {
            if (node instanceof TableBlock) return new GfmTable();
            if (node instanceof TableRow) return new GfmTableRow();
            if (node instanceof TableCell) return new MdAstParent<>("tableCell");
        }
        if (on(GfmStrikethroughMdastExtension.INSTANCE) && node instanceof Strikethrough) return new MdAstParent<>("delete");
        if (on(MdxMdastExtension.INSTANCE) && node instanceof MdxSyntax.JsxBlock block) {
            // A block-level JSX node becomes a flow element directly; convert then fills it with
            // the block's child nodes like any other parent.
            return new MdxJsxElement("mdxJsxFlowElement", block.tag.name, block.tag.attributes);
        }
        // Raw HTML, link definitions and anything else: a generic node; only its children's text shows.
        return new MdAstParent<>(node.getClass().getSimpleName());
    }

    /** Converts the children, pairing JSX tags inside text into elements. */
    @SuppressWarnings("unchecked")
    private void children(Node node, MdAstParent<?> into) {
        // Elements opened but not yet closed, innermost on top. target is the top element, or into
        // when none is open, and it receives each new child.
        Deque<MdxJsxElement> open = new ArrayDeque<>();
        MdAstParent<MdAstAnyContent> target = (MdAstParent<MdAstAnyContent>) into;
        for (Node child = node.getFirstChild(); child != null; child = child.getNext()) {
            if (!(child instanceof JsxTag tag) || !on(MdxMdastExtension.INSTANCE)) {
                MdAstNode converted = convert(child);
                if (converted instanceof MdAstParagraph paragraph && on(MdxMdastExtension.INSTANCE) && onlyElements(paragraph)) {
                    // As in MDX, a paragraph of nothing but JSX elements and spaces gives flow elements.
                    for (MdAstAnyContent content : paragraph.children()) {
                        // Whitespace text between the elements is dropped.
                        if (!(content instanceof MdxJsxElement text)) continue;
                        MdxJsxElement flow = new MdxJsxElement("mdxJsxFlowElement", text.name(), text.attributes());
                        flow.children().addAll(text.children());
                        // The flow copy shares the text element's attribute list and keeps its
                        // position.
                        flow.position = text.position;
                        target.children().add(flow);
                    }
                } else {
                    target.children().add(converted);
                }
                continue;
            }
            MdAstNode.Position at = position(child.getSourceSpans());
            if (tag.closing) {
                // A closing tag must match the innermost open element, so "<A><B></A>" throws
                // "Expected </B>".
                if (open.isEmpty() || !open.peek().name().equals(tag.name)) {
                    throw new IllegalArgumentException((open.isEmpty() ? "Unexpected closing tag </" + tag.name + ">"
                            : "Expected </" + open.peek().name() + ">") + " at " + at);
                }
                MdAstNode.Position start = open.pop().position;
                // target is the element being closed here, so its position stretches from the
                // start of its opening tag to the end of this closing tag.
                target.position = start == null || at == null ? null
                        : new MdAstNode.Position(start.startLine(), start.startColumn(), at.endLine(), at.endColumn());
                target = open.isEmpty() ? (MdAstParent<MdAstAnyContent>) into : open.peek();
                continue;
            }
            MdxJsxElement element = new MdxJsxElement("mdxJsxTextElement", tag.name, tag.attributes);
            element.position = at;
            target.children().add(element);
            // Following siblings nest inside the element until its closing tag, so a tag pair must
            // sit within the same commonmark parent, such as one paragraph.
            if (!tag.selfClosing) {
                open.push(element);
                target = element;
            }
        }
        // Checked per parent node: an element still open when that node's children run out throws,
        // naming the innermost one.
        if (!open.isEmpty()) throw new IllegalArgumentException("Unclosed <" + open.peek().name() + "> at " + open.peek().position);
    }

    private static boolean onlyElements(MdAstParagraph paragraph) {
        // True only when there is at least one JSX element and every other child is blank text, a
        // hard break included. A paragraph of spaces alone gives false.
        boolean element = false;
        for (MdAstAnyContent content : paragraph.children()) {
            if (content instanceof MdxJsxElement) element = true;
            else if (!(content instanceof MdAstText text) || !text.value.isBlank()) return false;
        }
        return element;
    }

    private boolean on(MdastOptions.Extension extension) {
        return options.mdast.contains(extension);
    }

    private static MdAstNode.Position position(List<SourceSpan> spans) {
        // A node without source spans gets a null position.
        if (spans.isEmpty()) return null;
        SourceSpan first = spans.get(0), last = spans.get(spans.size() - 1);
        return new MdAstNode.Position(first.getLineIndex() + 1, first.getColumnIndex() + 1,
                last.getLineIndex() + 1, last.getColumnIndex() + last.getLength() + 1);
    }
}
