/*
 * Yields a FacebookPageLink when idFromPaths extracts an id using the page templates, otherwise
 * null.
 */
package cz.jalmevel.et_kutils.deeplinks

class FacebookPageParser : LinkParser {
    override fun parse(text: String): LinkBase? {
        return idFromPaths(text, FacebookPageLink.appPath, FacebookPageLink.webPath)?.let { FacebookPageLink(it) }
    }
}
