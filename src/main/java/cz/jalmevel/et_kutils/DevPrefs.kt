/*
 * Stores developer switches as booleans in a shared preferences store and combines them with the
 * app's build-time debug flag. Every read and write goes through the lazily created prefs, so the
 * first member that touches it builds the store. The debug flag is looked up again by reflection
 * on each read of debugMode. isDevOrDebug and getBooleanReturnTrueIfDebug let a debug build report
 * any switch as on, whatever is stored.
 */
package cz.jalmevel.et_kutils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class DevPrefs {

    companion object {

        /**
         * Preference key of the developer-mode switch that devMode reads and writes; like the
         * other keys, it defaults to false when never stored.
         */
        const val DEV_MODE = "DEV_MODE"

        // -----------------------  development features -----------------------

        const val CHUCKER = "CHUCKER"
        const val LEAK_CANARY = "LEAK_CANARY"
        const val FLIPPER = "FLIPPER"

        // devMode --------------------------------------------------------------
        var devMode: Boolean
            get() = prefs.getBoolean(DEV_MODE, false)
            set(boolean) {
                // The core-ktx edit block applies the change asynchronously by default, so the
                // value is visible to later reads at once but written to disk later.
                prefs.edit {
                    putBoolean(DEV_MODE, boolean)
                }
            }

        // prefs --------------------------------------------------------------------
        val prefs: SharedPreferences by lazy { devPrefsPrefs() }

        // debugMode -----------------------------------------------------------
        val debugMode: Boolean
            get() {
                // The safe cast yields null when the field is missing, unreadable or not a
                // Boolean, so debugMode falls back to false.
                val isDebug = getBuildConfigValue(appContext, "DEBUG") as? Boolean
                return isDebug ?: false
            }

        /**
         * debugMode is checked first, so in a debug build the stored devMode value is not read.
         */
        fun isDevOrDebug() = debugMode || devMode

        // getBoolean ------------------------------------------------------------------
        fun getBoolean(const: String): Boolean {
            return prefs.getBoolean(const, false)
        }

        // getBooleanReturnTrueIfDebug ------------------------------------------------------------------
        fun getBooleanReturnTrueIfDebug(const: String): Boolean {
            return if (debugMode) {
                true
            } else {
                prefs.getBoolean(const, false)
            }

        }

        // setBoolean ----------------------------------------------------------------
        fun setBoolean(const: String, value: Boolean) {
            prefs.edit {
                putBoolean(const, value)
            }
        }

        // fun getBuildConfigValue -----------------------------------------------
        private fun getBuildConfigValue(context: Context, fieldName: String): Any? {
            try {
                val packageName = context.packageName
                // Every ".debug" in the package name is removed, so an id such as a.b.debug
                // resolves to a.b.BuildConfig; a package without it is used as is.
                val className = "${packageName.replace(".debug", "")}.BuildConfig"
                val cls = Class.forName(className)
                val field = cls.getField(fieldName)
                return field.get(null)
            } catch (ex: ClassNotFoundException) {
                ex.printStackTrace()
            } catch (ex: NoSuchFieldException) {
                ex.printStackTrace()
            } catch (ex: IllegalAccessException) {
                ex.printStackTrace()
            }

            // Reached only after one of the three caught exceptions; any other throwable from the
            // reflection propagates to the caller.
            return null
        }
    }
}
