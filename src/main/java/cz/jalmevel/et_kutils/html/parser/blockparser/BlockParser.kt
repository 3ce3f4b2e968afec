package cz.jalmevel.et_kutils.html.parser.blockparser

import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.parser.Token
import cz.jalmevel.et_kutils.html.parser.TokenParser

/**
 * Parses one block that starts at firstToken, reading any further tokens from tokenParser.
 */
interface BlockParser {

    var blockParsers: List<BlockParserFactory>
    var firstToken: Token
    var tokenParser: TokenParser

    fun parse(): List<Block>

}
