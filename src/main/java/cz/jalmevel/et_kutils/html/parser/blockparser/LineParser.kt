/*
 * Turns an hr token into a single horizontalLine block without reading any further tokens.
 */
package cz.jalmevel.et_kutils.html.parser.blockparser

import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.parser.BlockType
import cz.jalmevel.et_kutils.html.parser.Tag
import cz.jalmevel.et_kutils.html.parser.Token
import cz.jalmevel.et_kutils.html.parser.TokenParser

class LineParser(
    override var blockParsers: List<BlockParserFactory>,
    override var tokenParser: TokenParser,
    override var firstToken: Token
) : BlockParser {

    /**
     * Exactly one block is returned per match, even for a closing hr token, since isMatch ignores
     * isClosing. The stream position is left unchanged.
     */
    override fun parse(): List<Block> = listOf(
        Block(
            type = BlockType.horizontalLine
        )
    )

    companion object Factory : BlockParserFactory {

        override fun isMatch(token: Token): Boolean = token.tag == Tag.hr

        override fun isBuiltIn(): Boolean = true

        override fun instantiate(
            blockParsers: List<BlockParserFactory>,
            tokenParser: TokenParser,
            firstToken: Token
        ): BlockParser {
            return LineParser(blockParsers, tokenParser, firstToken)
        }

    }

}
