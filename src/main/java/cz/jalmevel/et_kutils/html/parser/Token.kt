package cz.jalmevel.et_kutils.html.parser

/**
 * Structure holding parsed HTML token data (or plain text).
 *
 * @property tag Parsed HTML tag.
 * @property rawTag Parsed raw tag.
 * @property attributes Parsed HTML tag attributes.
 * @property text Parsed HTML text (if any).
 * @property isClosing Is current token closing tag?
 */
data class Token(
    var tag: Tag,
    var rawTag: String,
    var attributes: MutableMap<String, String> = mutableMapOf(),
    var text: String = "",
    var isClosing: Boolean = false,
) {
    /**
     * Convert tokens back to text value with original HTML tags included.
     */
    fun getTextValue(): String {
        // Text tokens are returned without any tag markup.
        if (this.tag == Tag.text) {
            return this.text
        }

        // This uses tag.rawValue, not rawTag, so a custom tag prints as "<custom" and strong
        // prints as "<b". Attribute values go inside double quotes as they are.
        var res: String = "<" + (if (this.isClosing) "/" else "") + this.tag.rawValue
        for ((key, value) in this.attributes) {
            res += " $key=\"$value\""
        }
        res += ">"

        return res
    }
}
