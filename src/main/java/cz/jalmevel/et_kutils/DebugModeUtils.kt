/*
 * Stores and reads a debug-mode flag in private SharedPreferences named after the context's
 * package name plus PREFS_SUFFIX.
 */
package cz.jalmevel.et_kutils

import android.content.Context

@Deprecated("Use DevPrefs.getDevMode() and DevPrefs.setDevMode() instead")
object DebugModeUtils {
  val PREFS_SUFFIX = ".DEBUG_MODE"
  val DEBUG_MODE = "debug_mode"

  fun setDebugMode(value: Boolean, context: Context = appContext) {
    val prefs = context.getSharedPreferences("${context.packageName}$PREFS_SUFFIX", Context.MODE_PRIVATE)
    // apply() writes to disk in the background, but the in-memory preferences see the value at
    // once.
    prefs.edit().putBoolean(DEBUG_MODE, value).apply()
  }

  fun getDebugMode(context: Context = appContext): Boolean {
    val prefs = context.getSharedPreferences("${context.packageName}$PREFS_SUFFIX", Context.MODE_PRIVATE)
    // Returns false when the flag has never been set.
    return prefs.getBoolean(DEBUG_MODE, false)
  }
}
