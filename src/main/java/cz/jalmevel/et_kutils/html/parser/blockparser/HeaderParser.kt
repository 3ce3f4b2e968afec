/*
 * Collects the text of an h1–h6 element into one headers block that carries its level. parse walks
 * the shared token stream with peekNext. It consumes text tokens and the matching closing tag, and
 * hands any other token to handleToken to decide whether to stop, skip or drop it.
 */
package cz.jalmevel.et_kutils.html.parser.blockparser

import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.parser.BlockType
import cz.jalmevel.et_kutils.html.parser.Tag
import cz.jalmevel.et_kutils.html.parser.Token
import cz.jalmevel.et_kutils.html.parser.TokenParser

class HeaderParser(
    override var blockParsers: List<BlockParserFactory>,
    override var tokenParser: TokenParser,
    override var firstToken: Token
) : BlockParser {

    override fun parse(): List<Block> {
        // The level comes from the opening tag; given isMatch, the else branch only sees h6, which
        // maps to 6.
        var level: Int = when (firstToken.tag) {
            Tag.h1 -> 1
            Tag.h2 -> 2
            Tag.h3 -> 3
            Tag.h4 -> 4
            Tag.h5 -> 5
            else -> 6
        }

        var content = ""

        while (true) {
            // Peeking first leaves a token that starts another block in the stream for its own
            // parser; null means the stream is exhausted.
            val nextToken = tokenParser.peekNext() ?: break

            if (nextToken.tag == Tag.text) {
                content += nextToken.getTextValue()
                tokenParser.getNext()
            } else if (nextToken.tag == firstToken.tag && nextToken.isClosing) {
                tokenParser.getNext()
                break
            } else {
                when (handleToken(nextToken)) {
                    TokenHandlerResult.brk -> break
                    TokenHandlerResult.cnt -> continue
                    TokenHandlerResult.nop -> tokenParser.getNext()
                }
            }
        }

        content = content.trim()

        // A whitespace-only header yields no block, e.g. "<h2> </h2>" returns an empty list.
        return if (content.isNotEmpty()) {
            listOf(
                Block(
                    BlockType.headers,
                    null,
                    content,
                    level
                )
            )
        } else emptyList()
    }

    companion object Factory : BlockParserFactory {

        override fun isMatch(token: Token): Boolean {
            return when(token.tag) {
                Tag.h1, Tag.h2, Tag.h3, Tag.h4, Tag.h5, Tag.h6 -> true
                else -> false
            }
        }

        override fun isBuiltIn(): Boolean = true

        override fun instantiate(
            blockParsers: List<BlockParserFactory>,
            tokenParser: TokenParser,
            firstToken: Token
        ): BlockParser {
            return HeaderParser(blockParsers, tokenParser, firstToken)
        }

    }

}
