/*
 * Turns table tokens into a flat sequence: tableStart, then per row a rowStart, one cell block per
 * td or th and a rowEnd, then tableEnd. parse() walks the stream with peekNext, uses tr, td and th
 * tags to open and close rows and cells, and stashes every other token met inside a cell in
 * cellTokens. checkAddCell parses those stashed tokens with a nested HTMLParser and wraps the
 * result in a cell block, sharing the row and cell flags with parse(); clear() resets them at the
 * start of each parse.
 */
package cz.jalmevel.et_kutils.html.parser.blockparser

import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.parser.BlockType
import cz.jalmevel.et_kutils.html.parser.HTMLParser
import cz.jalmevel.et_kutils.html.parser.Tag
import cz.jalmevel.et_kutils.html.parser.Token
import cz.jalmevel.et_kutils.html.parser.TokenParser

class TableParser: BlockParser {
    override var blockParsers: List<BlockParserFactory>
    override var tokenParser: TokenParser
    override var firstToken: Token

    var res: MutableList<Block> = ArrayList()
    var insideRow = false
    var insideCell = false
    /**
     * Width of the open cell, truncated to an integer; null when the attribute is absent or not a
     * number.
     */
    var cellWidth: Int? = null
    var isHeader = false
    /**
     * Set once rowStart is emitted for the current row, so a row that never gets a cell emits
     * neither rowStart nor rowEnd.
     */
    var hasStartedRow = false
    var cellTokens: MutableList<Token> = ArrayList()

    constructor(blockParsers: List<BlockParserFactory>, tokenParser: TokenParser, firstToken: Token) {
        this.blockParsers = blockParsers
        this.tokenParser = tokenParser
        this.firstToken = firstToken
    }

    fun clear() {
        res = ArrayList()
        insideRow = false
        insideCell = false
        cellWidth = null
        isHeader = false
        hasStartedRow = false
        cellTokens = ArrayList()
    }

    /**
     * Flushes the open cell; rowStart is emitted lazily here, just before the first cell of a row.
     */
    fun checkAddCell() {
        if (insideCell) {
            if (insideRow && !hasStartedRow) {
                res.add(Block(type=BlockType.rowStart))
                hasStartedRow = true
            }
            // Only non-built-in factories reach the nested parser, so the list, table and text
            // parsers, all built-in, do not run on cell content.
            val blockParsers = blockParsers.filter { !it.isBuiltIn() }
            val htmlParser = HTMLParser(blockParsers)
            val type = if (isHeader) BlockType.tableHeader else BlockType.tableCell
            // The nested output is filtered to allowedCellBlocks, so table and row blocks from
            // cell content are dropped.
            val blocks = htmlParser.parseTokens(cellTokens, null).filter {
                Factory.allowedCellBlocks.contains(it.type)
            }
            res.add(Block(type = type, width = cellWidth, blocks = blocks))
            cellTokens = ArrayList()
            isHeader = false
            insideCell = false
        }
    }

    override fun parse(): List<Block> {
        clear()
        res.add(Block(type=BlockType.tableStart))

        // A bare tr opens the table itself, so it is pushed back for the loop to read as the first
        // row.
        if (firstToken.tag == Tag.tr)
            tokenParser.returnToken(firstToken)

        while(true) {
            val token = tokenParser.peekNext() ?: break
            // Any table tag stops the loop, even one inside a cell; only a closing one is
            // consumed, so an opening one stays in the stream.
            if (token.tag == Tag.table) {
                //check if we need to close current row & cell, then add end block
                if (token.isClosing)
                    tokenParser.getNext()
                break
            } else if (token.tag == Tag.tr || token.tag == Tag.td || token.tag == Tag.th) {
                // Every row or cell tag, opening or closing, first flushes the open cell, so a
                // missing closing td still ends it.
                checkAddCell()
                // A tr tag of either kind closes a started row, so a missing closing tr is
                // tolerated.
                if (insideRow && token.tag == Tag.tr && hasStartedRow) {
                    res.add(Block(type=BlockType.rowEnd))
                    insideRow = false
                    hasStartedRow = false
                }
                if (token.tag == Tag.tr && !token.isClosing) {
                    insideRow = true
                    hasStartedRow = false
                }
                if (token.tag == Tag.td || token.tag == Tag.th) {
                    if (!token.isClosing) {
                        insideCell = true
                        cellWidth = null
                        //we need to check if the cell has a definition of width
                        token.attributes["width"]?.toFloatOrNull()?.let {
                            // For example width="33.7" gives 33, while "50%" fails toFloatOrNull
                            // and leaves the width null.
                            cellWidth = it.toInt()
                        }
                        isHeader = token.tag == Tag.th
                    }
                }
                tokenParser.getNext()
            } else if (this.insideCell) {
                cellTokens.add(token)
                tokenParser.getNext()
            } else {
                // Here brk consumes the token and keeps reading rather than ending the table; cnt
                // loops without consuming; anything else consumes it.
                val handleRes = handleToken(token)
                if (handleRes == TokenHandlerResult.brk) {
                    tokenParser.getNext()
                    continue
                } else if (handleRes == TokenHandlerResult.cnt) {
                    continue
                } else {
                    tokenParser.getNext()
                }
            }
        }
        // Reached at the end of the stream or at a table tag; any open cell and row are closed
        // before tableEnd. A row that got no cell has no rowStart to close.
        checkAddCell()
        if (insideRow && hasStartedRow)
            res.add(Block(type=BlockType.rowEnd))
        res.add(Block(type=BlockType.tableEnd))
        return res
    }

    companion object Factory: BlockParserFactory {
        override fun isMatch(token: Token): Boolean = token.tag == Tag.table || token.tag == Tag.tr
        override fun isBuiltIn(): Boolean = true
        override fun instantiate(blockParsers: List<BlockParserFactory>, tokenParser: TokenParser, firstToken: Token): BlockParser = TableParser(blockParsers = blockParsers, tokenParser = tokenParser, firstToken = firstToken)

        /**
         * Block types kept from a cell's nested parse.
         */
        val allowedCellBlocks: List<BlockType> = listOf(
            BlockType.paragraph,
            BlockType.headers,
            BlockType.image,
            BlockType.space,
            BlockType.horizontalLine,
            BlockType.unorderedListStart,
            BlockType.orderedListStart,
            BlockType.unorderedListEnd,
            BlockType.orderedListEnd,
            BlockType.listItem,
            BlockType.custom,
        )
    }
}
