package cz.jalmevel.et_kutils.html.parser.transform

import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.utils.HtmlParserUtils

class BaseUrlTransformer {
    companion object {
        val protocolPrefix = "^[a-zA-Z0-9]+://"
        fun addBaseUrl(text: String, baseUrl: String): String {
            val matches = HtmlParserUtils.getMatches(text, protocolPrefix)
            if (matches.isEmpty()) {
                return baseUrl + text
            }
            return text
        }

        fun addBaseUrls(blocks: List<Block>, baseUrl: String): List<Block> {
            // Forcing a trailing slash keeps "root" plus "a.png" from becoming "rootа.png"; the
            // recursive call receives the already-slashed value.
            val bUrl = if (!baseUrl.endsWith("/")) baseUrl + "/" else baseUrl
            val res = ArrayList<Block>()
            // Blocks are changed in place; the returned list holds the same instances.
            blocks.forEach {
                it.url?.let { url -> it.url = addBaseUrl(url, bUrl) }

                it.src?.let { src -> it.src = addBaseUrl(src, bUrl) }
                it.blocks?.let { blocks -> it.blocks = addBaseUrls(blocks, bUrl) }

                res.add(it)
            }
            return res
        }
    }
}
