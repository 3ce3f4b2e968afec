/*
 * Tests deep links by installing fake packages in Robolectric's package manager and reading the
 * intent each link starts. open returns the started intent's data and target package as one
 * string. A single comparison therefore shows both where the link leads and which app it targets.
 */
package cz.jalmevel.et_kutils.deeplinks

import android.app.Activity
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinkBaseTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun install(vararg packages: String) = packages.forEach {
        // A PackageInfo holding only a package name is enough for the link to treat its app as
        // installed.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    /** Opens the link and returns the started intent's data and package. */
    private fun open(link: LinkBase?): String {
        link!!.openOn(activity)
        val intent = shadowOf(activity).nextStartedActivity
        return "${intent.dataString} ${intent.`package`}"
    }

    @Test
    fun linkOpensTheAppWhenInstalledElseTheWebPage() {
        val text = "fb://page/123"
        // With no app installed, the link opens the web page with no package set; once the app's
        // package is present, it opens the app uri in that package.
        assertEquals("https://www.facebook.com/123 null", open(FacebookPageLink.Factory.parse(text)))
        install("com.facebook.katana")
        assertEquals("fb://page/123 com.facebook.katana", open(FacebookPageLink.Factory.parse(text)))
    }

    @Test
    fun eachFactoryParsesItsAppAndWebFormsOnly() {
        // Every app is installed, so each parsed link opens its app form, whether parsed from its
        // app text or its web text.
        install("com.facebook.katana", "com.instagram.android", "com.twitter.android", "com.google.android.youtube")
        // factory, its app form, its web form (all with id "x1")
        val forms = listOf(
            Triple(FacebookGroupLink.Factory, "fb://group/x1", "https://www.facebook.com/x1"),
            Triple(FacebookPageLink.Factory, "fb://page/x1", "https://www.facebook.com/x1"),
            Triple(InstagramProfileLink.Factory, "http://instagram.com/_u/x1", "https://instagram.com/x1"),
            Triple(TwitterUserLink.Factory, "twitter://user?screen_name=x1", "https://twitter.com/x1"),
            Triple(YoutubeChannelLink.Factory, "https://www.youtube.com/channel/x1", "https://www.youtube.com/channel/x1")
        )
        // Other strings are a bare id, an empty string, a path after the id, a group prefix
        // without an id, and a link inside other text; none of them parse.
        val texts = forms.flatMap { listOf(it.second, it.third) } +
            listOf("x1", "", "https://twitter.com/x1/status/5", "fb://group/", "see fb://page/x1")
        for ((factory, app, web) in forms) {
            for (text in texts) {
                val link = factory.parse(text)
                // Only texts equal to the factory's own two forms parse. The group and page
                // factories share one web form, so each accepts it, and the channel's app and web
                // forms are the same string.
                if (text == app || text == web) assertEquals(text, app, open(link).substringBefore(' '))
                else assertNull("$factory $text", link)
            }
        }
    }
}
