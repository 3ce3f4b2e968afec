/*
 * Checks whether a string matches Android's built-in e-mail address pattern.
 */
package cz.jalmevel.et_kutils

import android.util.Patterns

object ValidatorUtil {
    fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
