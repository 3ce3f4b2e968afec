package cz.jalmevel.et_kutils.html.parser

import cz.jalmevel.et_kutils.html.utils.HtmlParserUtils
import java.util.Locale

/**
 * Token extractor class parsing and extracting valid tokens extracted from input HTML string.
 * Input HTML string is parsed to basic parts.
 *
 * @property parser String parser to use internally while extracting tokens.
 */
class TokenExtractor(data: String) {
    var parser: StringParser = StringParser(data)

    /**
     * Get attributes of current HTML tag until its end is found.
     *
     * @return Found attributes of current HTML tag.
     */
    fun getAttributes(): MutableMap<String, String> {
        val res = mutableMapOf<String, String>()

        while (!this.parser.isEmpty()) {
            // An attribute name ends at whitespace, '=', '/' or '>'.
            val attributeName = this.parser.getUntil(false) {
                !it.isWhitespace() && it != '=' && it != '/' && it != '>'
            }.first
            if (attributeName.length > 0) {
                // An attribute written without a value is stored with an empty string.
                res[attributeName] = ""
            }

            // Null means the input ended inside the tag, so the attributes found so far are
            // returned.
            val nextChar = this.parser.skipWhitespaces() ?: break
            if (nextChar == '=') {
                // get quoted attribute value
                this.parser.dropNext()
                val nextValChar = this.parser.skipWhitespaces() ?: break
                if (nextValChar == '"') {
                    this.parser.dropNext()
                    // If there is no closing quote, the rest of the input becomes the value.
                    val (quotedText, endQuote) = this.parser.getUntil("\"", false)
                    // If an attribute name repeats, the later value replaces the earlier one.
                    res[attributeName] = quotedText
                    if (endQuote != null && endQuote == '"') {
                        this.parser.dropNext()
                    }
                } else if (nextValChar == '\'') {
                    this.parser.dropNext()
                    val (quotedText, endQuote) = this.parser.getUntil("'", false)
                    res[attributeName] = quotedText
                    if (endQuote != null && endQuote == '\'') {
                        this.parser.dropNext()
                    }
                } else {
                    // get unquoted attribute value
                    val unquotedText = this.parser.getUntil(false) {
                        !it.isWhitespace() && it != '>'
                    }.first
                    res[attributeName] = unquotedText
                }
            } else if (nextChar == '/' || nextChar == '>') {
                // handle self-closing tags
                this.parser.getUntil(">", true)
                break
            }
        }

        return res
    }

    /**
     * Parse and extract valid tokens from input HTML string.
     *
     * @return List of parsed and extracted tokens.
     */
    fun parse(): MutableList<Token> {
        val res = mutableListOf<Token>()

        while (!this.parser.isEmpty()) {
            val (text, nextCharRaw) = this.parser.getUntil("<", false)

            if (text.length > 0) {
                // Phone numbers are linkified in every text run, including runs that are only
                // whitespace.
                val newTextTag = Token(Tag.text, "text", text = HtmlParserUtils.linkifyPhoneNumbers(text))
                res.add(newTextTag)
            }

            // Null here means the input ended in text, with no further '<'.
            if (nextCharRaw == null || nextCharRaw != '<') {
                break
            }

            this.parser.dropNext()

            // A '<' at the very end of the input produces no token.
            val firstTagChar = this.parser.skipWhitespaces() ?: break
            var isClosing = false

            if (firstTagChar == '/') {
                isClosing = true
                this.parser.dropNext()
            }

            val tagText = this.parser.getUntil(false) {
                !it.isWhitespace() && it != '/' && it != '>'
            }.first
            // Unknown names become custom, and rawTag still keeps the original name.
            var tokenTag = Tag.parseTag(tagText)
            if (tokenTag == null) {
                tokenTag = Tag.custom
            }

            // rawTag is taken before replacement, so "<strong>" gives rawTag "strong" with tag
            // bold.
            val rawTag = tagText.lowercase(Locale.ROOT)
            var tokenAttributes = mutableMapOf<String, String>()
            val nextCharTag = this.parser.skipWhitespaces() ?: break

            // Closing tags such as "</p>" take this branch, so their attributes are never read.
            if (nextCharTag == '/' || nextCharTag == '>') {
                // handle self-closing tags
                this.parser.getUntil(">", true)
            } else {
                // parse tag attributes
                tokenAttributes = this.getAttributes()
            }

            // A trailing "/" is not recorded on the token. Tag.isSelfClosing decides self-closing
            // instead.
            val token = Token(tokenTag, rawTag, attributes = tokenAttributes, isClosing = isClosing)
            res.add(token)
        }

        return res
    }
}
