package cz.jalmevel.et_kutils.html.parser

/**
 * HTML parser class to process extracted tokens to parsed HTML document.
 *
 * @property data List of extracted tokens to be parsed
 */
class TokenParser(data: MutableList<Token>) {
    /**
     * Tokens remaining to be processed.
     */
    var data = data

    /**
     * Check if token parser has any tokens to parse.
     */
    fun isEmpty(): Boolean {
        return this.data.isEmpty()
    }

    /**
     * Return token that will be currently processed.
     * This is used by parser if it needs to return some of its contents to another level.
     *
     * @param token Token to be placed to stack.
     */
    fun returnToken(token: Token) {
        // The returned token goes to the front, so the next getNext or peekNext yields it.
        this.data.add(0, token)
    }

    /**
     * Check next token but do not remove it from stack.
     *
     * @return Next HTML token or null if stack is empty.
     */
    fun peekNext(): Token? {
        return this.data.firstOrNull()
    }

    /**
     * Get next token from stack and remove it.
     *
     * @return Next HTML token or null if stack is empty.
     */
    fun getNext(): Token? {
        if (this.data.isEmpty()) {
            return null
        }

        return this.data.removeAt(0)
    }

    /**
     * Skip tokens until passed tag with correct closing status is found.
     *
     * @param tag Tag to be found.
     * @param isClosing Is found tag closing?
     */
    fun skipUntil(tag: Tag, isClosing: Boolean) {
        // The matching token is consumed too. If no token matches, the whole stack is emptied.
        do {
            val next = this.peekNext() ?: break

            this.getNext()
        } while (!(next.tag == tag && next.isClosing == isClosing))
    }
}
