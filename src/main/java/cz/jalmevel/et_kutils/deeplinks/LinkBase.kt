package cz.jalmevel.et_kutils.deeplinks

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens this link, using the activity to start the intent.
 */
interface LinkBase {
    fun openOn(activity: Activity)
}

fun LinkBase.handleIntent(activity: Activity,
                          packageName: String,
                          appPath: String,
                          webPath: String) {

    // getPackageInfo throws when the package is missing. Any failure here, including startActivity
    // finding no handler, falls through to the web fallback.
    try {
        //Check if the package does exist
        activity.packageManager.getPackageInfo(packageName, 0)
        // Yes the package does exist
        // open the deep link in the app
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(appPath)
        // Restricts the intent to that app so no chooser or browser takes it.
        i.setPackage(packageName)
        activity.startActivity(i)
    } catch (e1 : Exception) {
        e1.printStackTrace()

        // App is not installed, fall back to the web page
        try {
            // No package is set, so any handler for the URL may open it. A failure here is only
            // logged.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webPath)))
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }
}
