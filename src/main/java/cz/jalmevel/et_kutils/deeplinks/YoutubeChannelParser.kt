/*
 * Builds a channel link when the text matches a YouTube channel URL, else null.
 */
package cz.jalmevel.et_kutils.deeplinks

class YoutubeChannelParser : LinkParser {
    override fun parse(text: String): LinkBase? {
        return idFromPaths(text, YoutubeChannelLink.appPath, YoutubeChannelLink.webPath)?.let { YoutubeChannelLink(it) }
    }
}
