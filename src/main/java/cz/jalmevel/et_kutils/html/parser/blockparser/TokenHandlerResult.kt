package cz.jalmevel.et_kutils.html.parser.blockparser

/**
 * What a block parser does with a token after handleToken: brk ends the block and leaves the
 * token unread, cnt peeks again (the token was consumed), nop consumes the token and goes on.
 */
enum class TokenHandlerResult {
    brk, cnt, nop
}
