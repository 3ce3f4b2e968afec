/*
 * Holds a YouTube channel id and opens it through handleIntent, preferring the YouTube app.
 */
package cz.jalmevel.et_kutils.deeplinks

import android.app.Activity

class YoutubeChannelLink(
    var channelId: String
): LinkBase {
    companion object {
        /**
         * Same https URL as webPath; handleIntent sends it to the YouTube package when installed,
         * otherwise to any viewer.
         */
        val appPath = "https://www.youtube.com/channel/%s"
        val webPath = "https://www.youtube.com/channel/%s"
        val packageName = "com.google.android.youtube"

        val Factory by lazy { YoutubeChannelParser() }
    }

    override fun openOn(activity: Activity) {
        handleIntent(
            activity = activity,
            packageName = packageName,
            appPath = appPath.format(channelId),
            webPath = webPath.format(channelId))
    }
}
