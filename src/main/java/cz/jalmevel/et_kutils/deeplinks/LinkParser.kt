package cz.jalmevel.et_kutils.deeplinks

/**
 * Turns text into a link. Null means no link was recognised.
 */
interface LinkParser {
    fun parse(text: String): LinkBase?
}
