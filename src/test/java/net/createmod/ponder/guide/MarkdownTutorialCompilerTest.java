/*
 * Checks how MarkdownTutorialCompiler turns Markdown with front matter and MDX-style elements into
 * a Tutorial. The tests cover which block kinds come out and in what order, the text, targets,
 * media and snapshots each block carries, the scenes built for structure pages, and the messages
 * for rejected input. c compiles every sample under the id manual:dir/page and the source name
 * src.md, so the relative paths, generated scene ids and error prefixes below all derive from
 * those two values. The last test calls the Markdown library directly to pin down the MDX syntax
 * tree that the compiler reads.
 */
package net.createmod.ponder.guide;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.createmod.ponder.TestGame;
import net.createmod.ponder.api.guide.Tutorial;
import net.createmod.ponder.api.guide.Tutorial.Kind;
import net.createmod.ponder.guide.libs.mdast.MdAst;
import net.createmod.ponder.guide.libs.mdast.MdastOptions;
import net.createmod.ponder.guide.libs.mdast.mdx.MdxMdastExtension;
import net.createmod.ponder.guide.libs.mdast.mdx.model.MdxJsxElement;
import net.createmod.ponder.guide.libs.mdast.model.MdAstParagraph;
import net.createmod.ponder.guide.libs.mdx.MdxSyntax;
import net.minecraft.util.ResourceLocation;

class MarkdownTutorialCompilerTest {
    /**
     * Front matter naming one item, reused by error cases that must get past the item_ids check.
     * Only its closing --- is followed by a blank line, so .replace on "---\n\n" adds keys just
     * before it.
     */
    static final String FM = "---\nitem_ids: [minecraft:furnace]\n---\n\n";

    static Tutorial c(String md) {
        // The returned game is unused; the call comes first so that the test game exists before
        // compiling.
        TestGame.get();
        return MarkdownTutorialCompiler.compile(new ResourceLocation("manual:dir/page"), md, "src.md");
    }

    static String kinds(Tutorial t) {
        // Kind names joined with commas, so a heading followed by a paragraph gives HEADING,TEXT.
        return String.join(",", t.blocks().stream().map(b -> b.kind().name()).toList());
    }

    @Test
    void markdownBlocksKeepTheirOrderAndForm() {
        // The --- after the closed front matter is a thematic break and becomes RULE. The list
        // items 3. x and 4. y become two TEXT blocks that keep their own numbers.
        Tutorial t = c("---\ncategories: [Cat]\ntags: [manual:x]\n---\n\n# Head\n\nA **b** *i* `c` [l](#head).\n\n3. x\n4. y\n\n"
                + "| A | B |\n| --- | --- |\n| 1 | 2 |\n\n```java\ncode\n```\n\n---\n\n![alt](pic.png)\n\n> quote\n");
        // Nine blocks: heading, paragraph, two list items, table, code, rule, image and the quote,
        // which comes out as plain TEXT.
        assertEquals("HEADING,TEXT,TEXT,TEXT,TABLE,CODE,RULE,IMAGE,TEXT", kinds(t));
        assertEquals("Head", t.title());
        assertEquals("manual:dir/page", t.id().toString());
        assertEquals("Cat", t.category());
        // There is no presentation key, so BOTH is the default the test expects.
        assertEquals(Tutorial.Presentation.BOTH, t.presentation());
        // Inline styles become Minecraft formatting codes, each closed by §r: bold §l, italic §o,
        // code §e, link §b§n. The link target goes to target(), not into the text.
        assertEquals("A §lb§r §oi§r §ec§r §b§nl§r.", t.blocks().get(1).text());
        assertEquals("#head", t.blocks().get(1).target());
        assertEquals("3. x", t.blocks().get(2).text());
        // Cells are joined by tabs and rows by newlines, with the header row included.
        assertEquals("A\tB\n1\t2", t.blocks().get(4).text());
        // A relative image path resolves against the folder of the page id: manual:dir/page with
        // pic.png gives manual:dir/pic.png.
        assertEquals("manual:dir/pic.png", t.blocks().get(7).target());
        assertEquals("alt", t.blocks().get(7).text());
    }

    @Test
    void jsxElementsAndTheirAttributeForms() {
        // Each element stands as its own paragraph except ItemIcon, which sits inside a line of
        // text.
        Tutorial t = c("<Video src=\"https://example.com/v.mp4\" title=\"V\" width={320} height={240} />\n\n<QuestLink id=\"q1\">Quest</QuestLink>\n\n"
                + "<Row>\n<ItemLink id=\"minecraft:furnace\" />\n</Row>\n\n<Recipe id=\"minecraft:furnace\" />\n\n<RecipesFor id=\"minecraft:furnace\" />\n\n"
                + "<KeyBind id=\"key.jump\" />\n\nText <ItemIcon id=\"minecraft:furnace\" /> inline.\n\n<GameScene scene=\"ponder:getting_started\" tick={40} zoom={2} interactive={false} />\n");
        // Recipe and RecipesFor both give RECIPE and differ only in target prefix. KeyBind and the
        // line holding ItemIcon give TEXT, and a Row holding an ItemLink gives ITEMS.
        assertEquals("VIDEO,QUEST_LINK,ITEMS,RECIPE,RECIPE,TEXT,TEXT,SCENE", kinds(t));
        List<Tutorial.Block> b = t.blocks();
        // The test expects an empty source in the media record for the https address; width and
        // height come from the {320} and {240} expressions.
        assertEquals(new Tutorial.Media("", 320, 240), b.get(0).media());
        assertEquals("quest:q1", b.get(1).target());
        assertEquals("Quest", b.get(1).text());
        assertEquals("item:minecraft:furnace", b.get(2).target());
        assertEquals("recipe:minecraft:furnace", b.get(3).target());
        assertEquals("output:minecraft:furnace", b.get(4).target());
        assertEquals("key.jump", b.get(5).text());
        // An inline ItemIcon becomes its id in §b, closed by §r.
        assertEquals("Text §bminecraft:furnace§r inline.", b.get(6).text());
        Tutorial.Snapshot s = b.get(7).snapshot();
        // From the attributes come tick 40, zoom 2 and interactive false; null, -35 and 25 are
        // what the test expects for the fields this tag leaves unset.
        assertEquals(new Tutorial.Snapshot(new ResourceLocation("ponder:getting_started"), 40, null, -35, 25, 2, false), s);
    }

    @Test
    void gameSceneChildrenBuildAWidgetScene() {
        // The children mix attribute forms: min with spaces and max with commas, a hex colour and
        // a named one, and p:facing for a block property.
        Tutorial t = c("<GameScene interactive>\n  <ImportStructure src=\"ponder:demo/basics\" />\n  <IsometricCamera yaw=\"10\" pitch=\"20\" />\n"
                + "  <Block x=\"1\" y=\"1\" z=\"1\" id=\"minecraft:furnace\" p:facing=\"north\" />\n  <BoxAnnotation min=\"0 0 0\" max=\"1,1,1\" color=\"#00ff00\" />\n"
                + "  <BlockAnnotation x=\"1\" y=\"1\" z=\"1\" color=\"red\">Here</BlockAnnotation>\n</GameScene>\n");
        Tutorial.Snapshot s = t.blocks().get(0).snapshot();
        // A scene built from children gets an id under the page id, and the first such widget
        // takes the number 0.
        assertEquals("manual:dir/page/widget_0", s.scene().toString());
        assertEquals(24, s.tick());
        // yaw 10 comes from IsometricCamera, and the bare interactive attribute counts as true.
        assertEquals(10, s.yaw());
        assertNotNull(s.definition());
        assertTrue(s.interactive());
    }

    @Test
    void structurePagesGenerateOneAnimationPerItem() {
        // Two item_ids with a structure. The test expects one scene per item and the page id
        // itself as the animation id; the ponder code block holds a JSON list of scene operations.
        Tutorial t = c("---\nitem_ids: [minecraft:furnace, minecraft:stone]\nstructure: ponder:demo/basics\nstep_ticks: 40\n---\n\n# One\n\nFirst.\n\n"
                + "```ponder\n[{\"op\": \"scene.idle\", \"ticks\": 10}]\n```\n\n<AnimationOnly>\n\nOnly animated.\n\n</AnimationOnly>\n\n## Two\n\nSecond.\n");
        assertEquals(2, t.scenes().size());
        assertEquals(t.id(), t.animation());
        assertEquals(2, t.blocks().stream().filter(b -> b.kind() == Kind.SCENE).count());
        // AnimationOnly content is left out of the page's blocks.
        assertFalse(t.blocks().stream().anyMatch(b -> b.text().contains("Only animated")));
        // With scene: instead of structure:, the animation is the given id as written.
        assertEquals("ponder:x", c("---\nscene: ponder:x\n---\n\nA\n").animation().toString());
    }

    @Test
    void errorsNameTheSourceAndWhatFailed() {
        String[][] cases = {
                {"<Nope />\n", "src.md: Unsupported MDX element: Nope at 1:1-1:9"},
                {"<Image src={a} />\n", "Only string, number and boolean literals"},
                {"<Image src=\"x:y\" {...p} />\n", "spreads"},
                {"<Image src=\"x:y\" width={4000} />\n", "width must be between 0 and 2048"},
                {"<Image src=\"local:../x.png\" />\n", "Invalid local media path"},
                {"<Image src=\"http://u@h/x.png\" />\n", "without credentials"},
                {"<GameScene scene=\"a:b\">\n<Block x=\"0\" y=\"0\" z=\"0\" id=\"minecraft:stone\" />\n</GameScene>\n", "cannot contain structure edits"},
                {"<GameScene zoom={9} />\n", "zoom"},
                {"<GameScene>\n<ImportStructure src=\"a:b\" />\n<ImportStructure src=\"a:b\" />\n</GameScene>\n", "One native structure"},
                {"<GameScene>\n<BoxAnnotation min=\"0 0\" max=\"1 1 1\" />\n</GameScene>\n", "three-coordinate"},
                {"<GameScene>\n<Video src=\"a:b\" />\n</GameScene>\n", "Unsupported GameScene element"},
                {"<Row>\ntext\n", "Unclosed <Row>"},
                {"<ItemLink id=\"Bad Id\" />\n", "namespaced resource id"},
                {"---\nstructure: a:b\nscene: a:c\n---\n", "Use structure"},
                {"---\nstructure: ponder:demo/basics\n---\n", "needs item_ids"},
                {"---\npresentation: film\n---\n", "presentation must be"},
                {FM.replace("---\n\n", "step_ticks: 5\n---\n\n") + "x\n", "step_ticks"},
                {"---\nkey value\n---\n", "Front matter line"},
                {"```ponder\n[]\n```\n", "ponder"},
                {FM.replace("---\n\n", "structure: ponder:demo/basics\n---\n\n") + "```ponder\n[{\"op\":\"scene.finish\"}]\n```\n", "finish"},
                {"x".repeat(MarkdownTutorialCompiler.MAX_CHARACTERS + 1), "exceeds"}};
        for (String[] k : cases) {
            // k[1] also serves as the failure message, so a case that throws nothing is named in
            // the report.
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> c(k[0]), k[1]);
            assertTrue(e.getMessage().startsWith("src.md: ") && e.getMessage().contains(k[1]), e.getMessage());
        }
    }

    @Test
    void theLibraryParsesNestedJsx() {
        // Both the MDX syntax extension and the MDX mdast extension are added, and JSX then parses
        // into MdxJsxElement nodes.
        var options = new MdastOptions().withSyntaxExtension(MdxSyntax.INSTANCE).withMdastExtension(MdxMdastExtension.INSTANCE);
        var root = MdAst.fromMarkdown("<Row a=\"s\" b={1} c>\n  <Column>\n    Some *text* <ItemIcon id=\"x:y\" />\n  </Column>\n</Row>\n", options);
        MdxJsxElement row = (MdxJsxElement) root.children().get(0);
        assertEquals("mdxJsxFlowElement", row.type());
        assertEquals("s", row.getAttribute("a").getStringValue());
        // b={1} is an expression attribute kept as its source text "1", not as a number. The bare
        // c has neither a string value nor an expression value.
        assertEquals("1", row.getAttribute("b").getExpressionValue());
        assertFalse(row.getAttribute("c").hasStringValue() || row.getAttribute("c").hasExpressionValue());
        MdxJsxElement column = (MdxJsxElement) row.children().get(0);
        assertEquals("Column", column.name());
        // Indented children of Column still parse as nested JSX, and the text line becomes a
        // paragraph whose last child is the inline ItemIcon.
        MdAstParagraph text = (MdAstParagraph) column.children().get(0);
        MdxJsxElement icon = (MdxJsxElement) text.children().get(text.children().size() - 1);
        // Inside a paragraph the element is a text element, while Row, standing alone, is a flow
        // element.
        assertEquals("mdxJsxTextElement", icon.type());
        assertEquals("x:y", icon.getAttribute("id").getStringValue());
        assertEquals(1, row.position.startLine());
        assertEquals(5, row.position.endLine());
    }
}
