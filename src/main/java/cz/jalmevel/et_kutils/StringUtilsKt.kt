@file:JvmName("StringUtilsKt")

package cz.jalmevel.et_kutils

fun String.normalize(): String {
    return StringUtils.normalize(this)
}

/**
 * null, empty and whitespace-only strings all become null, e.g. "  " gives null.
 */
fun String?.notBlank(): String? {
    return if (this.isNullOrBlank()) {
        null
    } else {
        this
    }
}
