package cz.jalmevel.et_kutils.deeplinks

/**
 * Turns text into a link. Null means no link was recognised.
 */
interface LinkParser {
    fun parse(text: String): LinkBase?
}

/**
 * The id that fills the %s of one of the paths when the whole text is that path, else null.
 * An id stops at "/", "?", "#", "&" or whitespace, e.g. "fb://page/123" with "fb://page/%s" gives "123".
 */
internal fun idFromPaths(text: String, vararg paths: String): String? =
    paths.firstNotNullOfOrNull { path ->
        val (prefix, suffix) = path.split("%s")
        Regex(Regex.escape(prefix) + "([^/?#&\\s]+)" + Regex.escape(suffix))
            .matchEntire(text.trim())?.groupValues?.get(1)
    }
