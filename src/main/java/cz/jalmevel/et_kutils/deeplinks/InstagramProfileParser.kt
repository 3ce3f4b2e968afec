package cz.jalmevel.et_kutils.deeplinks

/**
 * Instance handed out through InstagramProfileLink.Factory.
 */
class InstagramProfileParser: LinkParser {
    override fun parse(text: String): LinkBase? {
        return idFromPaths(text, InstagramProfileLink.appPath, InstagramProfileLink.webPath)?.let { InstagramProfileLink(it) }
    }
}
