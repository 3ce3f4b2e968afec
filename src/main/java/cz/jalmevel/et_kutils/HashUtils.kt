/*
 * Hashes strings to lowercase hex with named MessageDigest algorithms, exposed as companion
 * functions and String extensions that delegate to them.
 */
package cz.jalmevel.et_kutils

import java.security.MessageDigest

class HashUtils {
    companion object {

        fun sha512(input: String) = hashString("SHA-512", input)
        fun sha256(input: String) = hashString("SHA-256", input)
        fun sha1(input: String) = hashString("SHA-1", input)
        fun md5(input: String) = hashString("MD5", input)

        /**
         * Each byte becomes two hex digits, for example 0x0a becomes 0a, so SHA-256's 32 bytes
         * give 64 characters; an unknown type throws.
         */
        fun hashString(type: String, value: String): String =
            MessageDigest
                .getInstance(type)
                .digest(value.toByteArray())
                .joinToString("") { "%02x".format(it) }
    }
}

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
