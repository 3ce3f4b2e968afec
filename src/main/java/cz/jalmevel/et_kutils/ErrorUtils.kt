package cz.jalmevel.et_kutils

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Evaluated on every access, and nothing is cached.
 */
val Throwable.isNetworkUnavailable
    get() = ErrorUtils.isNetworkUnavailable(this)

object ErrorUtils {
    /**
     * True for the errors of a missing or unreachable network: unknown host, refused connection
     * and timeout.
     */
    fun isNetworkUnavailable(throwable: Throwable): Boolean =
        throwable is UnknownHostException || throwable is ConnectException || throwable is SocketTimeoutException
}
