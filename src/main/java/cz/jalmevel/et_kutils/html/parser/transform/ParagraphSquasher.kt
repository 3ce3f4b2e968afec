/*
 * Merges each run of consecutive paragraph blocks, plus any space blocks inside the run, into the
 * first paragraph of the run, joining their texts with "<br>". prev holds the head of the open
 * run. The head is emitted when a block that cannot be merged arrives, or at the end of the list,
 * and its children are squashed recursively before it is emitted.
 */
package cz.jalmevel.et_kutils.html.parser.transform

import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.parser.BlockType

class ParagraphSquasher {
    companion object {
        // Joins paragraph/space blocks following a paragraph into that paragraph's text, separated by <br>
        fun squashParagraphs(blocks: List<Block>): List<Block> {
            val res = ArrayList<Block>()
            var prev: Block? = null
            for (i in blocks.indices) {
                val it = blocks[i]
                // A paragraph opens a new run only when no run is open.
                if (it.type == BlockType.paragraph && prev == null) {
                    prev = it
                    continue
                }

                // Merging needs the head to have text. A paragraph that follows a head with null
                // text is emitted on its own and does not open a run.
                if ((it.type == BlockType.paragraph || it.type == BlockType.space) && prev != null && prev?.text != null) {
                    val prevText = prev?.text
                    var thisText = it.text
                    // A merged block with null text adds just the separator, so the texts "A",
                    // null and "B" become "A<br><br>B". Only a merged block's text is kept.
                    if (thisText == null) {
                        thisText = ""
                    }
                    if (prev != null) {
                        prev?.text = prevText + "<br>" + thisText
                    }
                    continue
                }

                // The head is added before the current block so that the original order is kept.
                if (prev != null) {
                    if (prev?.blocks != null) {
                        prev?.blocks = squashParagraphs(prev?.blocks!!)
                    }
                    res.add(prev)
                    prev = null
                }
                res.add(it)


            }

            if (prev != null) {
                if (prev?.blocks != null) {
                    prev?.blocks = squashParagraphs(prev?.blocks!!)
                }
                res.add(prev)
            }
            return res
        }
    }
}
