/*
 * Holds a Twitter user id and opens it through handleIntent, preferring the Twitter app's URI over
 * the web page.
 */
package cz.jalmevel.et_kutils.deeplinks

import android.app.Activity

class TwitterUserLink(
    var userId: String
): LinkBase {

    companion object {
        //twitter://user?screen_name=twitter
        //https://twitter.com/twitter
        val appPath = "twitter://user?screen_name=%s"
        val webPath = "https://twitter.com/%s"
        val packageName = "com.twitter.android"

        val Factory by lazy { TwitterUserParser() }
    }

    override fun openOn(activity: Activity) {
        handleIntent(
            activity = activity,
            packageName = packageName,
            appPath = appPath.format(userId),
            webPath = webPath.format(userId))
    }
}
