/*
 * A dispatcher asks each factory whether a token opens its kind of block, then builds that block's
 * parser; getParsers lists the built-in factories.
 */
package cz.jalmevel.et_kutils.html.parser.blockparser

import cz.jalmevel.et_kutils.html.parser.Token
import cz.jalmevel.et_kutils.html.parser.TokenParser

interface BlockParserFactory {

    fun isMatch(token: Token): Boolean

    fun isBuiltIn(): Boolean

    /**
     * The factory list and token stream are passed on so the new parser can detect where the next
     * block begins.
     */
    fun instantiate(blockParsers: List<BlockParserFactory>, tokenParser: TokenParser, firstToken: Token): BlockParser

    companion object {
        fun getParsers(): List<BlockParserFactory> {
            return listOf(
                TextParser,
                TableParser,
                ListParser,
                LineParser,
                ImageParser,
                HeaderParser,
                BreakParser
            )
        }
    }

}
