/*
 * Robolectric tests for ChromeTabUtils: prepare binds to Chrome's custom tabs service and warms it
 * up once a client is stored, while launch builds and starts a custom tab intent. The first test
 * stands a fake Binder in for the browser's service and counts its transactions, so it can tell
 * binding apart from warm-up. ChromeTabUtils.mCustomTabsClient is static and shared between tests,
 * so the first test clears it before preparing.
 */
package cz.jalmevel.et_kutils

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper.getMainLooper

@RunWith(RobolectricTestRunner::class)
class ChromeTabUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Values regardless of their keys, so the exit animations can be checked without knowing the
     * bundle's key names.
     */
    private fun Bundle.values() = keySet().map { get(it) }

    @Test
    fun preparesAndLaunchesTab() {
        // the browser's service: it answers every call and records its codes
        val calls = mutableListOf<Int>()
        // Every transaction succeeds: writeNoException then writeInt(1), so a caller that reads a
        // boolean reply sees true.
        val chrome = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                calls += code
                reply?.writeNoException()
                reply?.writeInt(1)
                return true
            }
        }
        // Routes bindService for this component to the fake binder instead of a real browser.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("com.android.chrome", "Tabs"), chrome)
        // Without this reset, a client left over from another test would make prepare warm up
        // instead of binding.
        ChromeTabUtils.mCustomTabsClient = null
        ChromeTabUtils.prepare(activity)
        val bound = shadowOf(app).nextStartedService
        assertEquals(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION, bound.action)
        assertEquals("com.android.chrome", bound.`package`)
        // Idling delivers the service connection callback; binding alone issues no transaction.
        shadowOf(getMainLooper()).idle()
        assertTrue(calls.isEmpty())
        // warm-up runs once a client from the earlier connection is stored
        ChromeTabUtils.prepare(activity)
        // The second prepare finds the stored client and sends exactly one call to the binder.
        assertEquals(1, calls.size)

        // A url without a scheme is opened as http, as the dataString check below shows.
        ChromeTabUtils.launch("example.com/a", 0xFF00FF00.toInt(), activity)
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("http://example.com/a", tab.dataString)
        assertEquals(0xFF00FF00.toInt(), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))
        val exit = tab.getBundleExtra(CustomTabsIntent.EXTRA_EXIT_ANIMATION_BUNDLE)!!.values()
        assertTrue(exit.containsAll(listOf(R.anim.slide_in_left, R.anim.slide_out_right)))
        // FLAG_ACTIVITY_NEW_TASK is set even when an activity is passed in.
        assertTrue(tab.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun launchRules() {
        // from the application context by default; a url with a scheme stays; the interceptor has the last word
        ChromeTabUtils.launch("https://example.com", Color.RED) { it.setToolbarColor(Color.BLUE) }
        // With no activity given, the tab is started from the application, so it is read from the
        // application's shadow.
        val tab = shadowOf(app).nextStartedActivity
        assertEquals("https://example.com", tab.dataString)
        assertEquals(Color.BLUE, tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))
        assertTrue(tab.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
