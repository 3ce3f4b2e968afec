package cz.jalmevel.et_kutils.deeplinks

import android.app.Activity

/**
 * Opens this link, using the activity to start the intent.
 */
interface LinkBase {
    fun openOn(activity: Activity)
}
