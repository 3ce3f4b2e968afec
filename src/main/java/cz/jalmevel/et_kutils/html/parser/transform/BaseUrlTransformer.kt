/*
 * Resolves relative url and src values in a tree of Block objects against a base address, leaving
 * values that begin with a scheme unchanged. addBaseUrls walks the tree and mutates each block in
 * place, and addBaseUrl decides each single value.
 */
package cz.jalmevel.et_kutils.html.parser.transform

import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.utils.HtmlParserUtils

class BaseUrlTransformer {
    companion object {
        // Any scheme, with or without "//" (mailto:, tel:, data:).
        val protocolPrefix = "^[a-zA-Z0-9]+:"
        fun addBaseUrl(text: String, baseUrl: String): String {
            val matches = HtmlParserUtils.getMatches(text, protocolPrefix)
            if (matches.isEmpty()) {
                // A root-relative path takes only the base's scheme and host, "//host/..." only its
                // scheme.
                if (text.startsWith("/")) {
                    val root = if (text.startsWith("//")) protocolPrefix else "$protocolPrefix//[^/]*"
                    return (HtmlParserUtils.getMatches(baseUrl, root).firstOrNull() ?: "") + text
                }
                return baseUrl + text
            }
            return text
        }

        fun addBaseUrls(blocks: List<Block>, baseUrl: String): List<Block> {
            // The trailing slash is added once here so that relative values are appended after the
            // last directory of the base; recursive calls receive the already normalized value.
            val bUrl = if (!baseUrl.endsWith("/")) baseUrl + "/" else baseUrl
            val res = ArrayList<Block>()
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
