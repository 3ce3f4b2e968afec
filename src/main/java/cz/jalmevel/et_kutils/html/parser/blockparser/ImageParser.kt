/*
 * Converts an image token into one image block built from its attributes. No further tokens are
 * consumed, and a token without src yields no blocks.
 */
package cz.jalmevel.et_kutils.html.parser.blockparser

import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.parser.BlockType
import cz.jalmevel.et_kutils.html.parser.Tag
import cz.jalmevel.et_kutils.html.parser.Token
import cz.jalmevel.et_kutils.html.parser.TokenParser

class ImageParser(
    override var blockParsers: List<BlockParserFactory>,
    override var tokenParser: TokenParser,
    override var firstToken: Token
) : BlockParser {

    override fun parse(): List<Block> {
        // parseImage returns null when src is missing, and that null becomes an empty list here.
        return parseImage(firstToken)?.let {
            listOf(it)
        } ?: listOf()
    }

    fun parseImage(token: Token): Block? {
        // src is the only required attribute; alt and href may be null and are stored as such.
        return if (token.attributes["src"] != null) {
            // alt becomes the block text and src its url.
            val alt = token.attributes["alt"]
            // href, when present, is passed as the final Block argument.
            val href = token.attributes["href"]
            val url = token.attributes["src"] as String
            Block(
                BlockType.image,
                null,
                alt,
                null,
                null,
                null,
                url,
                href
            )
        } else null
    }

    companion object Factory : BlockParserFactory {

        override fun isMatch(token: Token): Boolean = token.tag == Tag.image

        override fun isBuiltIn(): Boolean = true

        override fun instantiate(
            blockParsers: List<BlockParserFactory>,
            tokenParser: TokenParser,
            firstToken: Token
        ): BlockParser {
            return ImageParser(blockParsers, tokenParser, firstToken)
        }

    }

}
