package cz.jalmevel.et_kutils.deeplinks

/**
 * Instance handed out through TwitterUserLink.Factory.
 */
class TwitterUserParser : LinkParser {
    override fun parse(text: String): LinkBase? {
        TODO("not implemented")
    }
}
