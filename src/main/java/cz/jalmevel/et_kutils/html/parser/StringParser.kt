package cz.jalmevel.et_kutils.html.parser

/**
 * Character-level parser over a raw string, used while extracting tokens from HTML.
 *
 * @property data Raw data array to be parsed.
 */
class StringParser(data: String) {
    /**
     * List of raw data as single Char objects for easier manipulation.
     */
    var data = data.toMutableList()

    /**
     * Check if string parser has any characters to parse.
     *
     * @return Is the string parser empty?
     */
    fun isEmpty(): Boolean {
        return (this.data.isEmpty())
    }

    /**
     * Remove next character from the stack and return its value.
     *
     * @return Removed character from string parser stack.
     */
    fun dropNext(): Char? {
        if (this.data.isEmpty()) {
            return null
        }
        // Removing from the front shifts the whole list, so each call costs time proportional to
        // the remaining length.
        return this.data.removeAt(0)
    }

    /**
     * Skip characters until first non-whitespace character is found.
     *
     * @return First non-whitespace character or null if it has failed.
     */
    fun skipWhitespaces(): Char? {
        // The first non-whitespace character stays in the data. Null means the input ran out.
        val (_, nextChar) = this.getUntil(false) { it.isWhitespace() }

        return nextChar
    }

    /**
     * Get characters from stack until one of the specified characters is found.
     *
     * @param chars String containing list of characters to be found in stack.
     * @param removeNextChar Indicates whether character causing stop in search should also be removed.
     *
     * @return Parsed string and stop character.
     */
    fun getUntil(chars: String, removeNextChar: Boolean = false): Pair<String, Char?> {
        // Reading stops at any one of the characters in chars, not at the whole string.
        return this.getUntil(removeNextChar) { !chars.contains(it) }
    }

    /**
     * Get characters from stack until specified condition failed.
     *
     * @param removeNextChar Indicates whether character causing stop in search should also be removed.
     * @param callback Callback to process the found characters.
     *
     * @return Parsed string and stop character.
     */
    fun getUntil(removeNextChar: Boolean = false, callback: (Char) -> Boolean): Pair<String, Char?> {
        var res: String = ""
        var num: Int = 0
        var nextChar: Char? = null

        // For data "ab<c" with chars "<", this returns ("ab", '<') and leaves "<c". With
        // removeNextChar it leaves "c". If every character passes, all data is consumed and the
        // stop character is null.
        for (char in this.data) {
            if (callback(char)) {
                res += char
                num += 1
                continue
            }

            nextChar = char
            if (removeNextChar) {
                num += 1
            }

            break
        }

        // drop already processed characters
        if (num > 0) {
            // This builds a new list rather than removing from the existing one.
            this.data = this.data.drop(num).toMutableList()
        }

        return Pair(res, nextChar)
    }
}
