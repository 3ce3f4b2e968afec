package cz.jalmevel.et_kutils

/**
 * Evaluated on every access, and nothing is cached.
 */
val Throwable.isNetworkUnavailable
    get() = ErrorUtils.isNetworkUnavailable(this)
