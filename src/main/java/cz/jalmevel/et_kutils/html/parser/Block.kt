package cz.jalmevel.et_kutils.html.parser

/**
 * Every field except type is optional and defaults to null.
 */
data class Block(
    var type: BlockType,
    var blockName: String? = null,
    var text: String? = null,
    var size: Int? = null,
    var width: Int? = null,
    var height: Int? = null,
    var src: String? = null,
    var url: String? = null,
    /**
     * Map - column, style
     */
    var attributes: Map<String, String>? = null,

    /**
     * odrážky v číslovaném listu - name - ordered / unordered
     * odkaz - url
     */
    var blocks: List<Block>? = null
) {

}
