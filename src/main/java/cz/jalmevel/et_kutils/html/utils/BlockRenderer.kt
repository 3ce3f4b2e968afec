/*
 * Turns a JSON array of Block records into a flat list of dynamic widgets for displaying rich
 * content. getWidgetsFromJson parses the array with Moshi and consumes the blocks from the front.
 * For each block, an optional custom renderer gets the first try; otherwise the block type picks a
 * render method, and list and table starts pull their following blocks out of the same list
 * through getBlocksUntil. renderTable groups cells into rows and hands each row to
 * getTableColumnWidgets, which renders each cell's inner blocks. All styling comes from
 * BlockConfig, and the two callbacks live in companion fields that getWidgetsFromJson overwrites
 * on every call.
 */
package cz.jalmevel.et_kutils.html.utils

import android.widget.ImageView
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.etColor
import cz.jalmevel.et_kutils.getDp
import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.parser.BlockType
import cz.jalmevel.et_kutils.lets
import cz.jalmevel.et_kutils.widgetBase.widgets.BlockImageWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.BlockLabelWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.BlockListItemWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.BlockTableWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.MyNoIdDynamicWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.SpaceWidget
import java.lang.reflect.ParameterizedType

class BlockRenderer {
    companion object {

        /**
         * Read directly by getTableColumnWidgets, so table cells see the renderer from the most
         * recent getWidgetsFromJson call.
         */
        var renderCustomWidget: IRederCustomWidget? = null
        /**
         * Handed unchanged to every header, paragraph and list item widget as its link callback.
         */
        var onLinkClick: ((String, Int) -> Boolean )? = null

        fun getWidgetsFromJson(blockJson: String, renderCustomWidget: IRederCustomWidget? = null, onLinkClick: ((String, Int) -> Boolean )? = null) : ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>> {
            // Both callbacks are kept in the companion, so renderParagraph, renderHeader, renderList
            // and getTableColumnWidgets use whatever the latest call passed, including null.
            this.onLinkClick = onLinkClick
            this.renderCustomWidget = renderCustomWidget
            // A fresh Moshi instance is built on each call; KotlinJsonAdapterFactory lets Moshi
            // map JSON onto the Kotlin Block class by reflection.
            val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            // The element type must be spelled out at runtime because generic type arguments are
            // erased, so a plain List adapter would not know to build Block objects.
            val listMyData: ParameterizedType = Types.newParameterizedType(List::class.java, Block::class.java)
            val jsonAdapter: JsonAdapter<List<Block>> = moshi.adapter(listMyData)
            // The parsed list is treated as a mutable ArrayList because the loop below and
            // getBlocksUntil remove blocks from it as they go.
            val blocks: ArrayList<Block> = jsonAdapter.fromJson(blockJson) as ArrayList<Block>
            val widgetList: ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>> = ArrayList()
            if (!blocks.isNullOrEmpty()) {
                // Blocks are taken from the front rather than iterated, so a list or table branch
                // can consume its following blocks and the loop continues after them.
                while (blocks.size > 0) {
                    val block = blocks.removeAt(0)
                    var found = false
                    // Here renderCustomWidget is the parameter, which holds the same value just
                    // stored in the field. A non-null result replaces built-in rendering; null
                    // falls through to the type switch.
                    if (renderCustomWidget != null) {
                        renderCustomWidget.renderCustomWidget(block)?.let {
                            widgetList.add(it)
                            found = true
                        }
                    }

                    if (!found) {
                        // A block whose type has no branch here only produces a console message
                        // and adds no widget.
                        when (block.type) {
                            BlockType.paragraph -> widgetList.add(renderParagraph(block))
                            BlockType.unorderedListStart -> {
                                // The start block and its items up to the matching end block are
                                // removed from blocks. The end block itself is dropped, and
                                // renderList ignores the start block because it is not a listItem.
                                val items = getBlocksUntil(block, blocks, BlockType.unorderedListEnd)
                                val listWidgets = renderList(items, false)
                                widgetList.addAll(listWidgets)
                            }
                            BlockType.orderedListStart -> {
                                val items = getBlocksUntil(block, blocks, BlockType.orderedListEnd)
                                val listWidgets = renderList(items, true)
                                widgetList.addAll(listWidgets)
                            }
                            BlockType.image -> widgetList.add(renderImage(block))
                            BlockType.space -> widgetList.add(renderSpace(block))
                            BlockType.headers -> widgetList.add(renderHeader(block))
                            BlockType.horizontalLine -> widgetList.add(renderHorizontalLine())
                            BlockType.tableStart -> {
                                // The table's blocks are consumed up to tableEnd; an empty table
                                // yields no widgets from renderTable.
                                val tbl = getBlocksUntil(block, blocks, BlockType.tableEnd)
                                widgetList.addAll(renderTable(tbl))
                            }
                            else -> println("xxx neznamy block type")
                        }
                    }
                }
            }

            return widgetList
        }

        fun renderHorizontalLine(): MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
            return SpaceWidget().apply {
                color = BlockConfig.separatorColor ?: R.color.transparent
                heightPx = BlockConfig.separatorSizePx.toInt()
                marginLeftPx = BlockConfig.horizontalMarginPx
                marginRightPx = BlockConfig.horizontalMarginPx
                // Top and bottom margins centre the line inside one space height using integer
                // division. For example, spacePx 20 and height 2 give 9 above and 9 below (20 in
                // total), while spacePx 21 also gives 9 each, losing the odd pixel.
                marginTopPx = (BlockConfig.spacePx - heightPx) / 2
                marginBottomPx = (BlockConfig.spacePx - heightPx) / 2
            }
        }

        fun renderImage(block: Block, isTable: Boolean = false): MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
            return BlockImageWidget().apply {
                linkColor = etColor(BlockConfig.linkColor)
                textColorRes = BlockConfig.textColor
                backgroundColorRes = BlockConfig.backgroundColor
                // Inside a table cell the image gets no padding, so the cell layout controls its
                // spacing.
                if (!isTable) {
                    paddingLeftPx = BlockConfig.horizontalMarginPx
                    paddingRightPx = BlockConfig.horizontalMarginPx
                    paddingBottomPx = BlockConfig.paragraphMarginPx
                    paddingTopPx = BlockConfig.topMarginPx
                } else {
                   paddingLeftPx  = 0
                   paddingRightPx = 0
                   paddingBottomPx = 0
                   paddingTopPx = 0
                }
                // The block's width and height are passed, together with this widget, to
                // ImageSizeFunction through lets.
                lets(block.width, block.height, ImageSizeFunction(this@apply))
                scaleType = ImageView.ScaleType.FIT_CENTER
                // The url is only assigned when the block has a src; a click listener is attached
                // only when the block carries a link url.
                block.src?.let {
                    url = it
                }
                block.url?.let {
                    onClickListener = ImageClickListener(it)
                }
            }
        }

        /**
         * The block argument is unused; every space has the same height, spacePx.
         */
        fun renderSpace(block: Block? = null): MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
            return SpaceWidget().apply {
                heightPx = BlockConfig.spacePx
            }
        }

        fun renderHeader(block: Block): MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
            return BlockLabelWidget().apply {
                linkColor = etColor(BlockConfig.linkColor)
                textColorRes = BlockConfig.headerColor
                backgroundColorRes = BlockConfig.backgroundColor
                paddingLeftPx = BlockConfig.horizontalMarginPx
                paddingRightPx = BlockConfig.horizontalMarginPx
                paddingBottomPx = BlockConfig.paragraphMarginPx
                paddingTopPx = BlockConfig.topMarginPx
                // The receiver is qualified because inside apply a bare onLinkClick would refer to
                // the widget's own property, not the companion callback.
                onLinkClick = this@Companion.onLinkClick
                BlockConfig.headerFont?.let { fontRes = it }
                // A header without a size is treated as size 6; the size goes through
                // headerFontSize and is then converted by getDp.
                textSizePx = getDp(BlockConfig.headerFontSize(block.size ?: 6))
                text = block.text ?: ""
            }
        }

        fun renderParagraph(block: Block): MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
            return BlockLabelWidget().apply {
                linkColor = etColor(BlockConfig.linkColor)
                textColorRes = BlockConfig.textColor
                linespacingMultiplier = BlockConfig.lineSpacing
                backgroundColorRes = BlockConfig.backgroundColor
                paddingLeftPx = BlockConfig.horizontalMarginPx
                paddingRightPx = BlockConfig.horizontalMarginPx
                paddingBottomPx = BlockConfig.paragraphMarginPx
                paddingTopPx = BlockConfig.topMarginPx
                onLinkClick = this@Companion.onLinkClick
                BlockConfig.regularFont?.let { fontRes = it }
                text = block.text ?: ""
            }
        }

        /**
         * Returns either nothing, when no row holds a cell, or exactly two widgets: the table and
         * a following space.
         */
        fun renderTable(blocks: ArrayList<Block>?): ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>> {
            val widgets = ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>>()

            var arrList: ArrayList<Block> = ArrayList()
            val rows: ArrayList<ArrayList<Block>> = ArrayList()

            // create new arraylists, each arraylist is a row holding the blocks whose type is BlockType.tableHeader or BlockType.tableCell
            blocks?.forEach { block ->
                when (block.type) {
                    // Header and body cells are treated alike; only rowEnd closes a row, so cells
                    // after the last rowEnd are not added to any row.
                    BlockType.tableHeader -> arrList.add(block)
                    BlockType.tableCell -> arrList.add(block)
                    BlockType.rowEnd -> {
                        // A rowEnd with no cells before it creates no empty row.
                        if (arrList.size > 0) {
                            rows.add(arrList)
                            arrList = ArrayList()
                        }
                    }
                    else -> {}
                }
            }

            // zistit maximalny pocet columnov
            val maxCols: Int? = rows.map { it.size }.maxOrNull()

            // create array of maxCols column widths
            maxCols?.let { maxCols ->
                val arr = IntArray(maxCols)

                // for each cell, fill in width to array, or -1 if null; this array will be used for width of the columns
                rows.forEach { row ->
                    row.forEachIndexed { idx, cell ->
                        arr[idx] = cell.width ?: -1
                    }
                }

                // render columns
                // gridArr : arr of arr, where we will store columns of each row
                val gridArr = ArrayList<ArrayList<ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>>>>()
                // getTableColumnWidgets empties each row list it receives, so rows must not be
                // read again after this loop.
                rows.forEach { row ->
                    val colWidgets = getTableColumnWidgets(row)
                    gridArr.add(colWidgets)
                }

                widgets.add(
                    BlockTableWidget().apply {
                        gridArray = gridArr

                        // Weights are applied only if at least one column has a real width;
                        // otherwise the widget keeps its own default.
                        if (arr.any { it != -1 }) {
                            weights = arr
                        }

                        backgroundColorRes = BlockConfig.backgroundColor
                        paddingLeftPx = BlockConfig.horizontalMarginPx
                        paddingRightPx = BlockConfig.horizontalMarginPx
                        paddingTopPx = BlockConfig.topMarginPx
                        paddingBottomPx = BlockConfig.topMarginPx
                    }
                )
                widgets.add(renderSpace())
            }

            return widgets
        }

        /**
         * Produces one inner list per cell, in row order. Each cell's nested blocks go through the
         * same custom-then-built-in dispatch as top-level blocks, but with
         * renderCustomTableWidget.
         */
        fun getTableColumnWidgets(blocks: ArrayList<Block>): ArrayList<ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>>> {
            val res = ArrayList<ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>>>()

            while (blocks.size > 0) {
                val b = blocks.removeAt(0)
                // The cell's nested blocks are copied, so removing them here leaves the Block
                // itself untouched.
                val blocksofB = ArrayList(b.blocks ?: emptyList())
                val innerColArr: ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>>  = ArrayList()
                // The column list is added to res before it is filled, so res.last() below is the
                // same list as innerColArr.
                res.add(innerColArr)
                while (blocksofB.size > 0) {
                    val block = blocksofB.removeAt(0)
                        var found = false
                    if (renderCustomWidget != null) {
                        renderCustomWidget?.renderCustomTableWidget(block)?.let {
                            innerColArr.add(it)
                            found = true
                        }
                    }
                    if (!found) {
                        when (block.type) {
                            // Paragraphs and headers are built with normal page padding and then
                            // zeroed, so the text sits flush inside the table cell.
                            BlockType.paragraph -> innerColArr.add(renderParagraph(block).apply {
                                paddingBottomPx = 0
                                paddingTopPx = 0
                                paddingRightPx = 0
                                paddingLeftPx = 0
                            })
                            BlockType.unorderedListStart -> {
                                // Consumes only from this cell's copied blocks, so a list cannot
                                // run into the next cell.
                                val items = getBlocksUntil(block, blocksofB, BlockType.unorderedListEnd)
                                val listWidgets = renderList(items, false)
                                res.last().addAll(listWidgets)
                            }
                            BlockType.orderedListStart -> {
                                val items = getBlocksUntil(block, blocksofB, BlockType.orderedListEnd)
                                val listWidgets = renderList(items, true)
                                res.last().addAll(listWidgets)
                            }
                            BlockType.image -> innerColArr.add(renderImage(block, true))
                            BlockType.space -> innerColArr.add(renderSpace(block))
                            BlockType.headers -> innerColArr.add(renderHeader(block).apply {
                                paddingBottomPx = 0
                                paddingTopPx = 0
                                paddingRightPx = 0
                                paddingLeftPx = 0
                            })
                            BlockType.horizontalLine -> innerColArr.add(renderHorizontalLine())
                            else -> println("xxx neznamy block type")
                        }
                    }
                }
            }

            return res
        }

        /**
         * Returns firstBlock followed by every block before the first block of type until. That
         * end block is removed and discarded; if it is never found, all remaining blocks are
         * consumed.
         */
        fun getBlocksUntil(firstBlock: Block, listOfBlocks: ArrayList<Block>, until: BlockType): ArrayList<Block> {
            val output = arrayListOf(firstBlock)

            if (!listOfBlocks.isNullOrEmpty()) {
                while (listOfBlocks.size > 0) {
                    val block = listOfBlocks.removeAt(0)
                    if (block.type == until) break
                    output.add(block)
                }
            }

            return output
        }

        fun renderList(blocks: List<Block>?, isOrdered: Boolean): ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>> {
            val widgetList = ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>> ()
            // number of list items rendered so far, used for the ordered prefix
            var i = 0
            blocks?.forEach { block ->
                val type = block.type

                if (type == BlockType.listItem) {
                    widgetList.add(
                            BlockListItemWidget().apply {
                                paddingLeftPx = BlockConfig.listLeftMarginPx
                                paddingRightPx = BlockConfig.horizontalMarginPx
                                paddingBottomPx = BlockConfig.paragraphMarginPx
                                paddingTopPx = BlockConfig.topMarginPx
                                backgroundColorRes = BlockConfig.backgroundColor
                                textColorRes = BlockConfig.textColor
                                linkColor = etColor(BlockConfig.linkColor)
                                onLinkClick = this@Companion.onLinkClick
                                text = block.text ?: ""
                                fontRes = BlockConfig.regularFont

                                // Ordered lists use text colour and the regular font for their
                                // number; unordered lists use link colour and the bullet font for
                                // "•".
                                prefixColorRes = if (isOrdered) BlockConfig.textColor else BlockConfig.linkColor
                                prefixText = if (isOrdered) "${i + 1}. " else "\u2022 "
                                prefixFontRes = if (isOrdered) BlockConfig.regularFont else BlockConfig.listBulletFont
                            }
                    )
                    i++
                }
            }
            // A space widget is appended even when there are no items or blocks is null, so every
            // list is followed by a gap of spacePx.
            widgetList.add(
                SpaceWidget().apply {
                    heightPx = BlockConfig.spacePx
                }
            )

            return widgetList
        }
    }


}
