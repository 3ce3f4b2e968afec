package cz.jalmevel.et_kutils

/**
 * These extensions return the same lowercase hex strings as the HashUtils companion functions.
 */
fun String.md5(): String {
    return HashUtils.md5(this)
}

fun String.sha1(): String {
    return HashUtils.sha1(this)
}

fun String.sha256(): String {
    return HashUtils.sha256(this)
}

fun String.sha512(): String {
    return HashUtils.sha512(this)
}
