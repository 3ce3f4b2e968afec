/*
 * Turns a br token into a single space block without reading any further tokens from the stream.
 */
package cz.jalmevel.et_kutils.html.parser.blockparser

import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.parser.BlockType
import cz.jalmevel.et_kutils.html.parser.Tag
import cz.jalmevel.et_kutils.html.parser.Token
import cz.jalmevel.et_kutils.html.parser.TokenParser

class BreakParser(
    override var blockParsers: List<BlockParserFactory>,
    override var tokenParser: TokenParser,
    override var firstToken: Token
) : BlockParser {

    /**
     * Exactly one space block is returned per match, and tokenParser is not advanced here, so
     * whatever follows the br is left for the next parser.
     */
    override fun parse(): List<Block> = listOf(
        Block(
            type = BlockType.space
        )
    )

    companion object Factory : BlockParserFactory {

        // The match checks the tag alone, so a closing br token matches too.
        override fun isMatch(token: Token): Boolean = token.tag == Tag.br

        override fun isBuiltIn(): Boolean = true

        override fun instantiate(
            blockParsers: List<BlockParserFactory>,
            tokenParser: TokenParser,
            firstToken: Token
        ): BlockParser {
            return BreakParser(blockParsers, tokenParser, firstToken)
        }

    }

}
