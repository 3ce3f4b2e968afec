/*
 * Builds a user link from text matching either Twitter path, else null.
 */
package cz.jalmevel.et_kutils.deeplinks

class TwitterUserParser : LinkParser {
    override fun parse(text: String): LinkBase? {
        return idFromPaths(text, TwitterUserLink.appPath, TwitterUserLink.webPath)?.let { TwitterUserLink(it) }
    }
}
