/*
 * Gathers a run of inline tokens into one paragraph block, concatenating their text values from
 * firstToken onward until a closing paragraph tag, an image or a stop from handleToken. It tracks
 * the href of an open anchor so that an image inside a link inherits it, and returns an empty list
 * when no text token added visible text.
 */
package cz.jalmevel.et_kutils.html.parser.blockparser

import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.parser.BlockType
import cz.jalmevel.et_kutils.html.parser.Tag
import cz.jalmevel.et_kutils.html.parser.Token
import cz.jalmevel.et_kutils.html.parser.TokenParser

class TextParser: BlockParser {
    override var blockParsers: List<BlockParserFactory>
    override var tokenParser: TokenParser
    override var firstToken: Token

    constructor(blockParsers: List<BlockParserFactory>, tokenParser: TokenParser, firstToken: Token) {
        this.blockParsers = blockParsers
        this.tokenParser = tokenParser
        this.firstToken = firstToken
    }

    override fun parse(): List<Block> {
        // A paragraph tag adds no text; any other first token's text starts the paragraph.
        var text = if (firstToken.tag != Tag.paragraph) firstToken.getTextValue() else ""
        var linkUrl: String? = if (firstToken.tag == Tag.anchor) firstToken.attributes["href"] else null
        // Only text-tagged tokens set this flag, whatever text anchor or formatting tokens add.
        var hasTextValue = firstToken.tag == Tag.text && text.trim().isNotEmpty()

        while(true) {
            val token = tokenParser.peekNext() ?: break
            if (Factory.allowedTags.contains(token.tag)) {
                text += token.getTextValue()
                tokenParser.getNext()
                if (token.tag == Tag.text) {
                    // Checks the whole gathered text, so a blank text token after earlier visible
                    // text still sets the flag.
                    if (text.trim().isNotEmpty())
                        hasTextValue = true
                }
                if (token.tag == Tag.anchor) {
                    val url = token.attributes["href"]
                    // A closing anchor, or one with no href, ends the link.
                    if (token.isClosing || url == null) {
                        linkUrl = null
                    } else {
                        linkUrl = url
                    }
                }
            } else if (token.tag == Tag.paragraph && token.isClosing) {
                tokenParser.getNext()
                break;
            } else if (token.tag == Tag.image) {
                if (linkUrl != null) {
                    val imageToken = tokenParser.getNext()
                    imageToken?.let {
                        it.attributes["href"] = linkUrl
                        tokenParser.returnToken(it)
                    }
                }
                break
            } else {
                // brk ends the paragraph leaving the token unread, cnt loops without consuming,
                // otherwise the token is consumed and skipped.
                val handleRes = handleToken(token)
                if (handleRes == TokenHandlerResult.brk) {
                    break
                } else if (handleRes == TokenHandlerResult.cnt) {
                    continue
                }
                tokenParser.getNext()
            }
        }
        text = text.trim()
        // Whitespace-only text, or text that no text token contributed to, yields no block.
        if (text.isNotEmpty() && hasTextValue) {
            return listOf(Block(type=BlockType.paragraph, text = text))
        }
        return emptyList()
    }

    companion object Factory: BlockParserFactory {
        override fun isMatch(token: Token): Boolean = token.tag == Tag.paragraph || this.allowedTags.contains(token.tag)
        override fun isBuiltIn(): Boolean = true
        override fun instantiate(blockParsers: List<BlockParserFactory>, tokenParser: TokenParser, firstToken: Token): BlockParser = TextParser(blockParsers = blockParsers, tokenParser = tokenParser, firstToken = firstToken)

        val allowedTags: List<Tag> = listOf(
            Tag.bold,
            Tag.anchor,
            Tag.italic,
            Tag.sup,
            Tag.sub,
            Tag.text,
        )
    }
}
