/*
 * Checks DevDialogFragment together with the flags that DevPrefs and DebugModeUtils keep.
 * showDevDialog opens the dialog with one public TextWidget and reads the visible text of each
 * row, using a toggle's on/off label where there is one. When devMode is on, three dev-feature
 * toggles and an Aktivovat button follow the public row. When it is off, only the public row shows
 * and the button is gone. Toggling writes straight to DevPrefs, and opening the dialog again reads
 * the stored value back. A @Before step clears the shared preferences so each test starts with no
 * flags set.
 */
package cz.jalmevel.et_kutils.fragments

import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import cz.jalmevel.et_kutils.DebugModeUtils
import cz.jalmevel.et_kutils.DevPrefs
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.widgetBase.activity
import cz.jalmevel.et_kutils.widgetBase.idle
import cz.jalmevel.et_kutils.widgetBase.widgets.DevItemWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.MyNoIdDynamicWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.TextWidget
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DevDialogFragmentTest {

    // DevPrefs keeps the first SharedPreferences it opened for the whole test run.
    @Before
    fun clearPrefs() = DevPrefs.prefs.edit().clear().commit().let { }

    // The rows' texts (toggles show their state) and the dialog, shown with one public widget.
    private fun showDevDialog(): Pair<List<String>, AlertDialog> {
        val public = TextWidget().apply { text = "Verze 1.0" }
        // The second argument is empty, the delegate overrides nothing, and the list holds just
        // the public widget.
        DevDialogFragment.newInstance("Vývojář", "", object : IDevModeDelegate {}, arrayListOf<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>>(public))
            .show(activity().supportFragmentManager, null)
        // Lets the fragment transaction finish and the dialog show before it is fetched.
        idle()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        // The toggle is tried first because its text carries the ON/OFF state; plain rows fall
        // back to their TextView.
        val rows = d.findViewById<RecyclerView>(R.id.recyclerView)!!.children.map {
            (it.findViewById<ToggleButton>(R.id.toogleButton) ?: it.findViewById<TextView>(R.id.textView)).text.toString()
        }.toList()
        return rows to d
    }

    @Test
    fun devDialogTogglesTheDevFeatures() {
        DevPrefs.devMode = true
        val (rows, d) = showDevDialog()
        // The public widget comes first, followed by the dev toggles in a fixed order.
        assertEquals(listOf("Verze 1.0", "Stetho: ON", "Leak Canary: OFF", "Chucker: ON"), rows)
        assertEquals("Aktivovat", d.getButton(BUTTON_POSITIVE).text.toString())
        // drop(1) skips the public row, so toggles[i] lines up with the i-th dev row.
        val toggles = d.findViewById<RecyclerView>(R.id.recyclerView)!!.children.drop(1)
            .map { it.findViewById<ToggleButton>(R.id.toogleButton) }.toList()
        // The first toggle is disabled and cannot be changed from the dialog.
        assertFalse(toggles[0].isEnabled)
        toggles[1].performClick()
        assertTrue(toggles[1].isChecked)
        assertTrue(DevPrefs.getBoolean(DevPrefs.LEAK_CANARY))
        // the row's view reused by another widget leaves the one it showed before alone
        DevItemWidget().bind(MyDynamicWidget.DynamicViewHolder(toggles[1].parent as View))
        assertTrue(DevPrefs.getBoolean(DevPrefs.LEAK_CANARY))
        d.dismiss()
        // Reopening reads the stored flag, so the third row now shows ON.
        assertEquals("Leak Canary: ON", showDevDialog().first[2])
    }

    @Test
    fun withoutDevModeOnlyPublicWidgetsShow() {
        val (rows, d) = showDevDialog()
        assertEquals(listOf("Verze 1.0"), rows)
        // Without devMode the positive button is hidden, not merely disabled.
        assertEquals(View.GONE, d.getButton(BUTTON_POSITIVE).visibility)
    }

    @Test
    fun devPrefsAndDebugModeUtilsKeepTheirFlags() {
        // clearPrefs has just run, so both flags start out false.
        assertFalse(DevPrefs.devMode)
        assertFalse(DevPrefs.getBoolean(DevPrefs.CHUCKER))
        // This build's BuildConfig.DEBUG is true.
        assertTrue(DevPrefs.debugMode)
        assertTrue(DevPrefs.isDevOrDebug())
        // In a debug build this returns true even though CHUCKER itself is still false.
        assertTrue(DevPrefs.getBooleanReturnTrueIfDebug(DevPrefs.CHUCKER))
        DevPrefs.setBoolean(DevPrefs.CHUCKER, true)
        DevPrefs.devMode = true
        assertTrue(DevPrefs.getBoolean(DevPrefs.CHUCKER))
        assertTrue(DevPrefs.devMode)

        // DebugModeUtils keeps its own flag: false at the start, and setting devMode to false
        // afterwards leaves it true.
        assertFalse(DebugModeUtils.getDebugMode())
        DebugModeUtils.setDebugMode(true)
        assertTrue(DebugModeUtils.getDebugMode())
        DevPrefs.devMode = false
        assertTrue(DebugModeUtils.getDebugMode())
    }
}
