/*
 * Checks that HTMLParser turns HTML into a JSON array of typed blocks: headers with a size,
 * paragraphs that keep their inline markup, list start and end markers with items, tables whose
 * cells hold nested block lists, images, spaces and horizontal lines. The json helper rewrites
 * every quote as a single quote so the expected strings stay readable. The tests cover a whole
 * page, the case of tags and attributes, phone numbers turned into tel: links, loose or unclosed
 * structure, and a caller's own BlockParserFactory together with how image and custom sources are
 * resolved against a base URL.
 */
package cz.jalmevel.et_kutils.html.parser

import cz.jalmevel.et_kutils.html.parser.blockparser.BlockParser
import cz.jalmevel.et_kutils.html.parser.blockparser.BlockParserFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HTMLParserTest {
    companion object {
        /**
         * The head, style and script parts of PAGE produce no blocks. BlockRendererTest reuses
         * this page to render the same blocks.
         */
        const val PAGE = """<html><head><title>T</title><style>p{color:red}</style></head><body>
<h1>Title</h1>
<p>Hello <strong>world</strong>, see <a href="page.html">docs</a>. Call 777 123 456.</p>
<script>var x = "<p>hidden</p>";</script>
<h6>Small</h6>
<ul><li>One</li><li>Two <a href='tel:1'>x</a></li></ul>
<ol><li>First</li></ol>
<table><tr><th>Name</th><th>Value</th></tr><tr><td width="1">a</td><td width="3">b</td></tr></table>
<img src="pic.png" alt="Pic">
<a href="https://example.com/"><img src="pic.png"></a>
<br><hr>
</body></html>"""
    }

    /**
     * Escaped quotes are replaced first, then plain ones, so {"text":"<a href=\"x\">"} becomes
     * {'text':'<a href='x'>'}.
     */
    private fun json(html: String, baseUrl: String? = null, parser: HTMLParser = HTMLParser()) =
        parser.parseToString(html, baseUrl).replace("\\\"", "'").replace("\"", "'")

    @Test
    fun parsesPageToJson() {
        // strong becomes b, and 777 123 456 becomes a tel: link with +420 added, the spaces
        // dropped and the space before it moved inside. The relative pic.png gains a slash when
        // joined to a base that has none at its end. alt becomes text, a linked image takes the
        // anchor's href as url, td widths are kept, and br and hr become space and
        // horizontal_line.
        assertEquals("[{'type':'header','text':'Title','size':1}," +
            "{'type':'paragraph','text':'Hello <b>world</b>, see <a href='page.html'>docs</a>. Call<a href='tel:+420777123456'> 777 123 456</a>.'}," +
            "{'type':'header','text':'Small','size':6}," +
            "{'type':'unordered_list_start'},{'type':'list_item','text':'One'},{'type':'list_item','text':'Two <a href='tel:1'>x</a>'},{'type':'unordered_list_end'}," +
            "{'type':'ordered_list_start'},{'type':'list_item','text':'First'},{'type':'ordered_list_end'}," +
            "{'type':'table_start'},{'type':'row_start'},{'type':'table_header','blocks':[{'type':'paragraph','text':'Name'}]}," +
            "{'type':'table_header','blocks':[{'type':'paragraph','text':'Value'}]},{'type':'row_end'},{'type':'row_start'}," +
            "{'type':'table_cell','width':1,'blocks':[{'type':'paragraph','text':'a'}]},{'type':'table_cell','width':3,'blocks':[{'type':'paragraph','text':'b'}]}," +
            "{'type':'row_end'},{'type':'table_end'}," +
            "{'type':'image','text':'Pic','src':'https://cdn.cz/x/pic.png'}," +
            "{'type':'image','src':'https://cdn.cz/x/pic.png','url':'https://example.com/'}," +
            "{'type':'space'},{'type':'horizontal_line'}]",
            json(PAGE, "https://cdn.cz/x"))
    }

    @Test
    fun inlineTagsAttributesLinkedImagesAndPhones() {
        // Mixed-case tags, unquoted and valueless attributes, images inside paragraphs, and phone
        // numbers with and without a country prefix.
        val html = "<P CLASS=big>One <A HREF='u1' target>link</A> <img src=i1.png alt=\"x y\"/> tail</P>" +
            "<p><a href=\"u2\"><img src=\"i2.png\"></a> <img src=\"i3.png\"></p><a href=\"u3\"><img src=\"i4.png\"></a>" +
            "<p>+420 601 234 567, 00420 601234567</p><p>Tel. 777 123 456 nebo 777 123 456</p>"
        // Tag names are lowercased but HREF keeps its case, and a valueless attribute gets ''. An
        // image inside a paragraph splits it into paragraph, image, paragraph. A paragraph holding
        // only images yields only image blocks. Numbers that already start with +420 or 00420 keep
        // their prefix, adjacent paragraphs merge with <br>, and a repeated number is linked each
        // time.
        assertEquals("[{'type':'paragraph','text':'One <a HREF='u1' target=''>link</a>'}," +
            "{'type':'image','text':'x y','src':'i1.png'},{'type':'paragraph','text':'tail'}," +
            "{'type':'image','src':'i2.png','url':'u2'},{'type':'image','src':'i3.png'},{'type':'image','src':'i4.png','url':'u3'}," +
            "{'type':'paragraph','text':'<a href='tel:+420601234567'>+420 601 234 567</a>,<a href='tel:00420601234567'> 00420 601234567</a>" +
            "<br>Tel.<a href='tel:+420777123456'> 777 123 456</a> nebo<a href='tel:+420777123456'> 777 123 456</a>'}]",
            json(html))
    }

    @Test
    fun looseHeadersListsTablesAndParagraphRuns() {
        // Blank headers and items, br inside a header, li outside a list, and table rows and cells
        // with no table start or missing end tags.
        val html = "<h2> </h2><h3>Sub<br>title</h3><li>bare</li><li> </li><ul><li> </li></ul><p>a</p><br><p>b</p>" +
            "<tr><td width=\"x\">c1<td><ul><li>i</li></ul></td></tr></table><p>end</p><table><tr><td>x</td></tr><tr></table>"
        // The blank h2 is dropped, and the br inside h3 ends the header, leaving a space and a
        // paragraph for the rest. A bare li gets its own list markers. Blank items are dropped,
        // and so is a list holding only blank items. The br between two paragraphs adds a second
        // <br>. A non-numeric width is omitted, a td closes at the next td, and a tr with no cells
        // yields no row.
        assertEquals("[{'type':'header','text':'Sub','size':3},{'type':'space'},{'type':'paragraph','text':'title'}," +
            "{'type':'unordered_list_start'},{'type':'list_item','text':'bare'},{'type':'unordered_list_end'}," +
            "{'type':'paragraph','text':'a<br><br>b'}," +
            "{'type':'table_start'},{'type':'row_start'},{'type':'table_cell','blocks':[{'type':'paragraph','text':'c1'}]}," +
            "{'type':'table_cell','blocks':[{'type':'unordered_list_start'},{'type':'list_item','text':'i'},{'type':'unordered_list_end'}]}," +
            "{'type':'row_end'},{'type':'table_end'},{'type':'paragraph','text':'end'}," +
            "{'type':'table_start'},{'type':'row_start'},{'type':'table_cell','blocks':[{'type':'paragraph','text':'x'}]},{'type':'row_end'},{'type':'table_end'}]",
            json(html))
    }

    @Test
    fun customParsersAndBaseUrl() {
        // isMatch also claims hr, yet the expected output still holds a horizontal_line for it, so
        // hr is not handed to this factory.
        val video = object : BlockParserFactory {
            override fun isMatch(token: Token) = token.rawTag == "video" || token.tag == Tag.hr
            override fun isBuiltIn() = false
            override fun instantiate(blockParsers: List<BlockParserFactory>, tokenParser: TokenParser, firstToken: Token) =
                object : BlockParser {
                    override var blockParsers = blockParsers
                    override var tokenParser = tokenParser
                    override var firstToken = firstToken
                    // Emits one custom block named video whose src is the raw attribute; the
                    // parser resolves it against the base URL afterwards, as the output shows.
                    override fun parse() = listOf(Block(BlockType.custom, "video", src = firstToken.attributes["src"]))
                }
        }
        val html = "<video src=\"v.mp4\"></video><hr><img src=\"https://cdn.cz/a.png\"><table><td><video src=\"b.mp4\"></td></table>" +
            "<a href=\"mailto:a@b.cz\"><img src=\"/m.png\"></a><img src=\"data:image/png;base64,AA\"><img src=\"//cdn.cz/c.png\">"
        // The relative video src is joined to the base path, both at top level and inside a cell.
        // A td with no tr gives a cell with no row markers. /m.png resolves against the host root,
        // the data: source is kept as it is, and //host gains https.
        assertEquals("[{'type':'custom','blockName':'video','src':'https://site.cz/x/v.mp4'},{'type':'horizontal_line'}," +
            "{'type':'image','src':'https://cdn.cz/a.png'},{'type':'table_start'}," +
            "{'type':'table_cell','blocks':[{'type':'custom','blockName':'video','src':'https://site.cz/x/b.mp4'}]},{'type':'table_end'}," +
            "{'type':'image','src':'https://site.cz/m.png','url':'mailto:a@b.cz'},{'type':'image','src':'data:image/png;base64,AA'}," +
            "{'type':'image','src':'https://cdn.cz/c.png'}]",
            json(html, "https://site.cz/x/", HTMLParser(listOf(video))))
    }
}
