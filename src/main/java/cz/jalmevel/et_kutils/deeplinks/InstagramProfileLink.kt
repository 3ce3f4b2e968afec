/*
 * Holds an Instagram profile id and opens it through handleIntent, trying the Instagram app's path
 * before the web page.
 */
package cz.jalmevel.et_kutils.deeplinks

import android.app.Activity

class InstagramProfileLink(
    var profileId: String
): LinkBase {
    companion object {
        /**
         * Both paths must keep a %s, which format fills here and idFromPaths splits on when
         * parsing.
         */
        val appPath = "http://instagram.com/_u/%s"
        val webPath = "https://instagram.com/%s"
        val packageName = "com.instagram.android"

        val Factory by lazy { InstagramProfileParser() }
    }

    override fun openOn(activity: Activity) {
        handleIntent(
            activity = activity,
            packageName = packageName,
            appPath = appPath.format(profileId),
            webPath = webPath.format(profileId))
    }
}
