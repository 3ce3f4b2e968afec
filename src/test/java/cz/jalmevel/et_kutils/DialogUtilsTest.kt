/*
 * Robolectric tests for the dialog extension functions on an activity: the title, message and
 * button labels each helper sets, which callback runs for which button, and how each dialog may be
 * dismissed. The helpers always read the most recently shown dialog, and click idles the main
 * looper so that click handling and dismissal have finished before the next assertion.
 */
package cz.jalmevel.et_kutils

import android.app.Dialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogUtilsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * The cast fails if the latest dialog is not an androidx AlertDialog.
     */
    private fun shown() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun click(which: Int) {
        shown().getButton(which).performClick()
        // Click handling and dismissal are posted to the main looper, so they only take effect
        // after idling.
        shadowOf(getMainLooper()).idle()
    }

    /** title, message, positive and negative labels of the latest dialog */
    private fun texts(d: AlertDialog = shown()) = listOf(
        d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString(),
        d.findViewById<TextView>(android.R.id.message)?.text?.toString(),
        d.getButton(BUTTON_POSITIVE).text.toString(),
        d.getButton(BUTTON_NEGATIVE).text.toString())

    @Test
    fun dialogs() {
        val clicks = mutableListOf<String>()
        activity.showOkCancelDialog("Delete", "Delete all?", { _, _ -> clicks += "ok" }, { _, _ -> clicks += "cancel" })
        // The negative label of the OK/cancel helper is Czech.
        assertEquals(listOf("Delete", "Delete all?", "OK", "Zrušit"), texts())
        click(BUTTON_NEGATIVE)
        assertEquals(listOf("cancel"), clicks)
        // A button click closes the dialog after running its callback.
        assertFalse(shown().isShowing)

        activity.showYesNoDialog("Send", "Send it?", { _, _ -> clicks += "yes" })
        assertEquals(listOf("Send", "Send it?", "Ano", "Ne"), texts())
        click(BUTTON_POSITIVE)
        // Clicks accumulate in order: "cancel" from the first dialog, then "yes"; the yes/no
        // helper works without a negative action.
        assertEquals(listOf("cancel", "yes"), clicks)

        activity.showOkDialog("Done", "Saved")
        // showOkDialog has no negative button, so its label reads as empty.
        assertEquals(listOf("Done", "Saved", "OK", ""), texts())
        activity.showMissingImplementationDialog()
        assertEquals(listOf("Funkce není implementována", "Na této funkci se pracuje, omlouváme se.", "OK", ""), texts())
        activity.showAlertDialog("Really?")
        // showAlertDialog sets no title, so the title reads as empty.
        assertEquals(listOf("", "Really?", "OK", "Cancel"), texts())

        activity.showVersionDialog("1.2", 12)
        // The version dialog is read through ShadowAlertDialog, which returns a platform
        // android.app.AlertDialog rather than the androidx one.
        val version = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Version", shadowOf(version).title)
        // Name and code are joined with "name: " and "code: " on two lines.
        assertEquals("name: 1.2\ncode: 12", shadowOf(version).message)
        assertTrue(version.isShowing)

        // The layout's views are reachable through the returned Dialog, here spaceView from
        // widget_space.
        val full: Dialog = activity.getAndShowFullscreenDialog(activity, R.layout.widget_space)
        assertTrue(full.isShowing)
        assertNotNull(full.findViewById(R.id.spaceView))
    }

    @Test
    fun dismissRules() {
        // a button without an action still closes the dialog; back does not
        activity.showOkDialog("Done", "Saved")
        val ok = shown()
        // Back leaves the dialog open: it is not cancelable.
        ok.onBackPressed()
        assertTrue(ok.isShowing)
        click(BUTTON_POSITIVE)
        assertFalse(ok.isShowing)
        // only the fullscreen dialog closes on a touch outside
        val full = activity.getAndShowFullscreenDialog(activity, R.layout.widget_space)
        assertTrue(shadowOf(full).isCancelableOnTouchOutside)
        // -1 is MATCH_PARENT: the fullscreen dialog's window spans the full width.
        assertEquals(-1, full.window!!.attributes.width)
        activity.showYesNoDialog("a", "b")
        // The yes/no dialog ignores touches outside it.
        assertFalse(shadowOf(shown()).isCancelableOnTouchOutside)
    }
}
