/*
 * Yields a FacebookGroupLink when idFromPaths extracts an id using the group templates, otherwise
 * null.
 */
package cz.jalmevel.et_kutils.deeplinks

class FacebookGroupParser : LinkParser {
    override fun parse(text: String): LinkBase? {
        return idFromPaths(text, FacebookGroupLink.appPath, FacebookGroupLink.webPath)?.let { FacebookGroupLink(it) }
    }
}
