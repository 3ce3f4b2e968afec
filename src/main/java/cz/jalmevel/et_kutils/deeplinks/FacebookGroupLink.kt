/*
 * Opens a Facebook group by id: openOn fills the id into the companion's app and web templates and
 * hands both, with the app package, to handleIntent.
 */
package cz.jalmevel.et_kutils.deeplinks

import android.app.Activity

class FacebookGroupLink : LinkBase {
    constructor(groupId: String) {
        this.groupId = groupId
    }

    companion object {
        /**
         * FacebookGroupParser reads these templates to pull an id back out of text.
         */
        var appPath = "fb://group/%s"
            private set
        var webPath = "https://www.facebook.com/%s"
            private set
        var packageName = "com.facebook.katana"
            private set
        /**
         * Created on first access, then reused.
         */
        val Factory: FacebookGroupParser by lazy { FacebookGroupParser() }
    }

    var groupId: String
    override fun openOn(activity: Activity) {
        this.handleIntent(
            activity,
            packageName,
            appPath.format(this.groupId),
            webPath.format(this.groupId)
        )
    }
}
