/*
 * Block parsers read tokens from a shared TokenParser, starting at firstToken, and return blocks;
 * handleToken lets each one stop where another block begins.
 */
package cz.jalmevel.et_kutils.html.parser.blockparser

import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.parser.Token
import cz.jalmevel.et_kutils.html.parser.TokenParser

interface BlockParser {

    var blockParsers: List<BlockParserFactory>
    var firstToken: Token
    var tokenParser: TokenParser

    fun parse(): List<Block>

}

fun BlockParser.isBlockStart(token: Token): Boolean {

    blockParsers.forEach { blockParser ->
        if (blockParser.isMatch(token)) {
            return true
        }
    }

    return false
}

/**
 * Returns brk, consuming nothing, for a non-closing token that any factory matches. For a
 * non-closing skip-content tag it skips that content and returns cnt. Otherwise it returns nop,
 * leaving consumption to the caller.
 */
fun BlockParser.handleToken(token: Token): TokenHandlerResult {
    if (isBlockStart(token) && !token.isClosing) {
        return TokenHandlerResult.brk
    }

    if (token.tag.isSkipContentTag() && !token.isClosing) {
        tokenParser.skipUntil(token.tag, true)
        return TokenHandlerResult.cnt
    }

    return TokenHandlerResult.nop
}
