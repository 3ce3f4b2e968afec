package cz.jalmevel.et_kutils.html.parser

import java.util.Locale

/**
 * Enum for supported HTML tags.
 * Defines raw HTML identifiers.
 *
 * @property rawValue HTML raw identifier of the tag.
 */
enum class Tag(val rawValue: String) {
    text("text"),
    paragraph("p"),
    unorderedList("ul"),
    orderedList("ol"),
    listItem("li"),
    div("div"),
    span("span"),
    strong("strong"),
    bold("b"),
    em("em"),
    italic("i"),
    sup("sup"),
    sub("sub"),
    image("img"),
    table("table"),
    tr("tr"),
    td("td"),
    th("th"),
    anchor("a"),
    br("br"),
    hr("hr"),
    h1("h1"),
    h2("h2"),
    h3("h3"),
    h4("h4"),
    h5("h5"),
    h6("h6"),
    head("head"),
    script("script"),
    style("style"),
    custom("custom");

    companion object {

        /**
         * This is an exact, case-sensitive match on rawValue with no replacement, so Tag("strong")
         * gives strong, while parseTag("strong") gives bold.
         */
        operator fun invoke(rawValue: String): Tag? {
            Tag.values().forEach {
                if (it.rawValue == rawValue) {
                    return it
                }
            }

            return null
        }

        /**
         * List of replacements for similar tags (`<strong>` to `<b>`, etc.).
         *
         * @return Map of replacement pairs.
         */
        fun getTagReplacements(): Map<Tag, Tag> {
            // Because of these replacements, parseTag never returns strong or em.
            return mapOf(
                Tag.strong to Tag.bold,
                Tag.em to Tag.italic,
            )
        }

        /**
         * Process passed tag - apply replacement rules.
         *
         * @param tag Input tag to be processed.
         *
         * @return Processed tag to be used for parsing.
         */
        fun processTag(tag: Tag): Tag {
            // map tags to their corresponding replacements
            for ((key, value) in this.getTagReplacements().entries) {
                if (tag == key) {
                    return value
                }
            }

            return tag
        }

        /**
         * Parse complete tag string to specific tag type.
         *
         * @param tag String containing tag name (parsed between < and >).
         *
         * @return Parsed tag or null if parsing failed.
         */
        fun parseTag(tag: String): Tag? {
            // The name is lowercased so that "P" and "p" map to the same tag. The replacement
            // rules are applied to the matched tag.
            val lowercaseTag = tag.lowercase(Locale.ROOT)
            for (type in Tag.values()) {
                if (lowercaseTag == type.rawValue) {
                    return this.processTag(type)
                }
            }

            return null
        }
    }

    /**
     * Check if the tag should have its contents skipped (script, styles...).
     *
     * @return Is this tag skipping its contents?
     */
    fun isSkipContentTag(): Boolean {
        // Tokens between these tags and their closing tag are skipped when no block parser matches
        // them.
        val tags = listOf(Tag.head, Tag.script, Tag.style)
        return tags.contains(this)
    }

    /**
     * Check if the tag is not supposed to have children and is self-closing.
     *
     * @return Is this tag self-closing?
     */
    fun isSelfClosing(): Boolean {
        // Only these three tags are treated as self-closing, whatever slash the markup contains.
        return (this == Tag.image || this == Tag.br || this == Tag.hr)
    }
}
