/*
 * Turns a run of list tokens into a start block, one listItem block per non-blank item and a
 * matching end block. parse() reads tokens with peekNext and consumes with getNext only what it
 * handles, so a token it stops on stays in the stream. Item text gathered across inline tokens is
 * flushed by checkAddListItem at each item tag and at the end of the list.
 */
package cz.jalmevel.et_kutils.html.parser.blockparser

import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.parser.BlockType
import cz.jalmevel.et_kutils.html.parser.Tag
import cz.jalmevel.et_kutils.html.parser.Token
import cz.jalmevel.et_kutils.html.parser.TokenParser

class ListParser: BlockParser {
    override var blockParsers: List<BlockParserFactory>
    override var tokenParser: TokenParser
    override var firstToken: Token

    var insideListItem = false
    var res: MutableList<Block> = ArrayList()
    var listItemText: String = ""

    constructor(blockParsers: List<BlockParserFactory>, tokenParser: TokenParser, firstToken: Token) {
        this.blockParsers = blockParsers
        this.tokenParser = tokenParser
        this.firstToken = firstToken
    }

    fun clear() {
        res = ArrayList()
        insideListItem = false
        listItemText = ""
    }

    /**
     * Trims the gathered text and emits it only while inside an item and non-blank, so an item
     * holding only spaces yields nothing.
     */
    fun checkAddListItem() {
        listItemText = listItemText.trim()
        if (insideListItem && listItemText.isNotEmpty()) {
            res.add(Block(type = BlockType.listItem, text = listItemText))
            listItemText = ""
        }
    }

    override fun parse(): List<Block> {
        clear()
        // A bare item tag as first token starts an unordered list.
        val type = if (firstToken.tag == Tag.orderedList)
            BlockType.orderedListStart
        else
            BlockType.unorderedListStart
        res.add(Block(type = type))

        // A bare item tag opens the list itself, so it is pushed back for the loop to read as the
        // first item.
        if (firstToken.tag == Tag.listItem)
            tokenParser.returnToken(firstToken)

        while(true) {
            val token = tokenParser.peekNext() ?: break
            if (token.tag == Tag.listItem) {
                checkAddListItem()
                // After a closing item tag, text up to the next opening item tag is consumed but
                // discarded.
                insideListItem = !token.isClosing
                listItemText = ""
                tokenParser.getNext()
            } else if (token.tag == Tag.paragraph && insideListItem) {
                tokenParser.getNext()
            } else if (TextParser.Factory.allowedTags.contains(token.tag)) {
                if (insideListItem)
                    listItemText += token.getTextValue()
                tokenParser.getNext()
            } else if ((token.tag == Tag.orderedList || token.tag == Tag.unorderedList) && token.isClosing) {
                tokenParser.getNext()
                break;
            } else {
                // brk ends the list, leaving the token unread; cnt loops without consuming; any
                // other result consumes the token.
                val handleRes = handleToken(token)
                if (handleRes == TokenHandlerResult.brk) {
                    break
                } else if (handleRes == TokenHandlerResult.cnt) {
                    continue
                }
                tokenParser.getNext()
            }
        }
        checkAddListItem()
        val closingBlock = Block(type=if(type == BlockType.orderedListStart) BlockType.orderedListEnd else BlockType.unorderedListEnd)
        res.add(closingBlock)
        // Only the start and end blocks means no item survived, so nothing is returned.
        if (res.size == 2)
            res = ArrayList()
        return res
    }

    companion object Factory: BlockParserFactory {
        override fun isMatch(token: Token): Boolean = token.tag == Tag.unorderedList || token.tag == Tag.orderedList || token.tag == Tag.listItem
        override fun isBuiltIn(): Boolean = true
        override fun instantiate(blockParsers: List<BlockParserFactory>, tokenParser: TokenParser, firstToken: Token): BlockParser = ListParser(blockParsers = blockParsers, tokenParser = tokenParser, firstToken = firstToken)


    }
}
