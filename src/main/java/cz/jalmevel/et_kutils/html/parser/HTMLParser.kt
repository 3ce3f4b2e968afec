package cz.jalmevel.et_kutils.html.parser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import cz.jalmevel.et_kutils.html.parser.blockparser.BlockParserFactory
import cz.jalmevel.et_kutils.html.parser.transform.BaseUrlTransformer
import cz.jalmevel.et_kutils.html.parser.transform.ParagraphSquasher

/**
 * HTML parser to parse HTML body to built-in data types.
 *
 * @property customParsers List of custom parsers to be used on parsed HTML tokens.
 */
class HTMLParser(var customParsers: List<BlockParserFactory> = emptyList()) {

    /**
     * Regex for matching protocol prefixes like `https:`, `ftps:`, etc.
     */
    val protocolPrefix: String = "^[a-zA-Z0-9]+:"

    /**
     * Parse HTML to formatted JSON string.
     *
     * @param html Input HTML string.
     * @param baseUrl Optional base URL for resolving relative URLs.
     *
     * @return JSON string containing formatted HTML.
     */
    fun parseToString(html: String, baseUrl: String? = null): String {
        val blocks = this.parseHtml(html, baseUrl)

        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        val types = Types.newParameterizedType(List::class.java, Block::class.java)
        val adapter: JsonAdapter<List<Block>> = moshi.adapter(types)

        return adapter.toJson(blocks)
    }

    /**
     * Parse HTML string to built-in data types.
     *
     * @param html Input HTML string.
     * @param baseUrl Optional base URL for resolving relative URLs.
     *
     * @return List of blocks parsed from HTML string
     */
    fun parseHtml(html: String, baseUrl: String? = null): List<Block> {
        val tokenExtractor = TokenExtractor(html)
        val tokens = tokenExtractor.parse()

        return this.parseTokens(tokens, baseUrl)
    }

    /**
     * Parse extracted HTML tokens to list of parsed data blocks.
     *
     * @param tokens Tokens extracted from HTML string.
     * @param baseUrl Optional base URL for resolving relative URLs.
     * @return List of parsed and transformed blocks.
     */
    fun parseTokens(tokens: MutableList<Token>, baseUrl: String?): List<Block> {
        var blocks = mutableListOf<Block>()

        // get all default parsers and append custom parsers
        val blockParsers: List<BlockParserFactory> =
            BlockParserFactory.getParsers() + customParsers

        // The parser removes tokens from this same list as it reads, so the caller's token list is
        // emptied as parsing proceeds.
        val tokenParser = TokenParser(tokens)
        while (!tokenParser.isEmpty()) {
            val token = tokenParser.getNext() ?: break
            // Closing tags that a block parser expects are consumed inside its own parse(). Any
            // closing tag that reaches this level has no open block and is dropped.
            if (token.isClosing) {
                continue
            }

            // try to match current token with every defined parser
            var wasHandled = false
            // Default parsers come before custom ones and the first match wins, so a custom parser
            // only sees tokens that no default parser claims.
            for (parser in blockParsers) {
                if (!parser.isMatch(token)) {
                    continue
                }
                // use the current parser to parse found block
                val instance = parser.instantiate(blockParsers, tokenParser, token)
                blocks.addAll(instance.parse())

                wasHandled = true
                break
            }

            // An unmatched head, script or style tag has its whole content skipped, up to and
            // including its closing tag. Any other unmatched tag is dropped, but its children are
            // still parsed at this level.
            if (!wasHandled && token.tag.isSkipContentTag()) {
                tokenParser.skipUntil(token.tag, true)
            }
        }

        // convert relative data URLs to absolute URLs
        if (baseUrl != null) {
            // Base URLs are added before paragraphs are squashed.
            blocks = BaseUrlTransformer.addBaseUrls(blocks, baseUrl).toMutableList()
        }

        // squash paragraphs
        return ParagraphSquasher.squashParagraphs(blocks)
    }
}
