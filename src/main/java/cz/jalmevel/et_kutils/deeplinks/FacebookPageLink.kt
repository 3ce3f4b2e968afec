/*
 * Opens a Facebook page by id: openOn fills the id into the companion's app and web templates and
 * hands both, with the app package, to handleIntent.
 */
package cz.jalmevel.et_kutils.deeplinks

import android.app.Activity

class FacebookPageLink : LinkBase {
    constructor(pageId: String) {
        this.pageId = pageId
    }

    companion object {
        /**
         * FacebookPageParser reads these templates to pull an id back out of text.
         */
        var appPath = "fb://page/%s"
            private set
        var webPath = "https://www.facebook.com/%s"
            private set
        var packageName = "com.facebook.katana"
            private set
        /**
         * Created on first access, then reused.
         */
        val Factory: FacebookPageParser by lazy { FacebookPageParser() }
    }

    var pageId: String
    override fun openOn(activity: Activity) {
        this.handleIntent(
            activity,
            packageName,
            appPath.format(this.pageId),
            webPath.format(this.pageId)
        )
    }
}
