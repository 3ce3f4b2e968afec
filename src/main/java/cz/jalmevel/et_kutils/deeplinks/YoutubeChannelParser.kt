package cz.jalmevel.et_kutils.deeplinks

/**
 * Instance handed out through YoutubeChannelLink.Factory.
 */
class YoutubeChannelParser : LinkParser {
    override fun parse(text: String): LinkBase? {
        TODO("not implemented")
    }
}
