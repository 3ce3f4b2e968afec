/*
 * Holds regex helpers over strings: wrapping phone numbers in tel: links, case-insensitive
 * replacement, listing whole matches, and reading the groups of the first match. Each call
 * compiles its pattern again.
 */
package cz.jalmevel.et_kutils.html.utils

import kotlin.text.RegexOption

class HtmlParserUtils {
    companion object {
        /**
         * The second alternative needs at least nine digits, each optionally followed by one
         * space. It also includes the preceding whitespace in the match, so that whitespace ends
         * up inside the link.
         */
        const val phoneRegex = "(?:(?:\\+420|00420)\\s*([0-9 ]{3,}))|(?:(^|\\s)((?:\\d ?){8,}\\d))"
        fun linkifyPhoneNumbers(text: String): String {
            // Each match is wrapped where it stands, so a number that occurs twice is wrapped once
            // in each place.
            return Regex(phoneRegex).replace(text) {

                // Only digits and "+" are kept, so " 123 456 789" gives the href "+420123456789".
                var number = HtmlParserUtils.replaceAllRegex(it.value, "[^0-9+]", "")
                if (!number.startsWith("+") && !number.startsWith("00")) {
                    number = "+420$number"
                }

                "<a href=\"tel:$number\">${it.value}</a>"
            }
        }

        fun replaceAllRegex(text: String, pattern: String, replacement: String): String {
            val reg = Regex(pattern, RegexOption.IGNORE_CASE)
            return reg.replace(text, replacement)
        }

        fun getMatches(text: String, regex: String): List<String> {
            val reg = Regex(regex)
            val matches = reg.findAll(text)
            return matches.map {
                it.groupValues[0]
            }.toList()
        }

        /**
         * Index 0 holds the whole match, and optional groups that did not match appear as "".
         * Without a match, the result is an empty list.
         */
        fun getCapturedGroups(text: String, regex: String): List<String> {
            val reg = Regex(regex)
            val matches = reg.findAll(text)
            return matches.firstOrNull()?.groupValues ?: listOf()

        }
    }
}
