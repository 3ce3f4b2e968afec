/*
 * Drives DefaultEventsFragment through a test host and checks both the form and the rule that
 * decides whether an event is complete. PublishEvent fixes the position, records each sent event
 * and opens no location picker. EventsHost forwards each lifecycle call to that form, since the
 * form is not a fragment itself. eventForm fills the form the way a user would: the place from the
 * coordinates, two date and time pickers, two photos, a category from a dialog and the e-mail,
 * which is validated before sending. sendNeedsEveryRequiredField checks that isAllSet fails as
 * soon as any single required field is blank or missing.
 */
package cz.jalmevel.et_kutils.events

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import cz.jalmevel.et_kutils.FormatterUtils.FMT_D_M_YYYY_HH_MM
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.defects.ListHost
import cz.jalmevel.et_kutils.defects.app
import cz.jalmevel.et_kutils.defects.button
import cz.jalmevel.et_kutils.defects.field
import cz.jalmevel.et_kutils.defects.idle
import cz.jalmevel.et_kutils.defects.lookUpAddress
import cz.jalmevel.et_kutils.defects.pickPhoto
import cz.jalmevel.et_kutils.defects.rows
import cz.jalmevel.et_kutils.defects.show
import cz.jalmevel.et_kutils.defects.waitUntil
import cz.jalmevel.et_kutils.toString
import cz.jalmevel.et_kutils.widgetBase.IBaseWidgetFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** A caller's event form: the device location and the sending are the app's. */
class PublishEvent(f: Fragment, w: IBaseWidgetFragment) : DefaultEventsFragment(f, w, mapOf("k" to "Koncert", "v" to "Výstava")) {
    /**
     * Collects each event that is passed to send, so the test can inspect exactly what the form
     * submitted.
     */
    val sent = ArrayList<Event>()
    override fun locationLiveData() {
        // Writes a fixed position straight into the view model instead of asking the device, which
        // makes the place field read 49.2 , 16.6.
        eventViewModel.position.value = Location("gps").apply { latitude = 49.2; longitude = 16.6 }
    }
    /**
     * Reports success at once through the callback; nothing leaves the process.
     */
    override fun send(event: Event, sended: (Boolean) -> Unit) { sent += event; sended(true) }
    override fun showLocationPicker() {}
}

class EventsHost : ListHost() {
    val form = PublishEvent(this, w)
    override fun onCreate(s: Bundle?) { super.onCreate(s); form.onCreate() }
    /**
     * showData runs only after the form's onActivityCreated has received the saved state.
     */
    override fun onActivityCreated(s: Bundle?) { super.onActivityCreated(s); form.onActivityCreated(s); form.showData() }
    override fun onActivityResult(rc: Int, res: Int, d: Intent?) = form.onActivityResult(rc, res, d)
    override fun onSaveInstanceState(o: Bundle) = form.onSaveInstanceState(o)
}

/**
 * The tall h4000dp screen lets every row of the form be laid out at once, so rows() finds each one
 * without scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
class DefaultEventsFragmentTest {

    @Test
    fun eventForm() {
        // Granted up front so that the location and photo steps run without any permission
        // request.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val host = EventsHost()
        val a = show(host).get()
        val w = host.w
        // No address known: the place shows the coordinates.
        lookUpAddress()
        // With no address known, the place is the latitude and longitude joined by " , ".
        assertEquals("49.2 , 16.6", "${w.field("Kde").editText!!.text}")

        // Looked up again on each call, because the form is rebuilt and older row views are stale.
        fun dates() = w.rows().first { it.findViewById<View>(R.id.fromTextInputLayout) != null }
        // Sets 10 June 2025, since DatePickerDialog counts months from zero and 5 is June, then
        // the given time; idle lets each dialog's result reach the form before the next step.
        fun pickDate(button: Int, hour: Int, minute: Int) {
            dates().findViewById<View>(button).performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(2025, 5, 10); getButton(BUTTON_POSITIVE).performClick(); idle() }
            (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(hour, minute); getButton(BUTTON_POSITIVE).performClick(); idle() }
        }
        pickDate(R.id.fromButton, 18, 0)
        pickDate(R.id.toButton, 22, 30)

        // each photo rebuilds the form; the picked dates stay
        fun pickers() = w.rows().filter { it.findViewById<View>(R.id.pickButton) != null }
        // Each photo adds one picker row, and n is the count expected after the pick: one empty
        // picker becomes 2, then 3.
        for (n in 2..3) {
            pickPhoto(a, pickers().last().findViewById(R.id.pickButton))
            waitUntil { pickers().size == n }
        }
        // Only the two rows that hold a photo show a delete button; the trailing empty picker does
        // not.
        assertEquals(2, pickers().count { it.findViewById<View>(R.id.deleteButton).isShown })
        // after the rebuilds a new position starts one address lookup
        while (shadowOf(app).nextStartedService != null) continue
        host.form.eventViewModel.position.value = Location("gps").apply { latitude = 49.2; longitude = 16.6 }
        assertEquals(1, generateSequence { shadowOf(app).nextStartedService }.count())

        val (from, to) = listOf(R.id.fromTextInputLayout, R.id.toTextInputLayout).map { dates().findViewById<TextInputLayout>(it) }
        // Formatted as day.month.year hours:minutes, so the zero-based month 5 shows as 6.
        assertEquals(listOf("10.6.2025 18:00", "10.6.2025 22:30"), listOf("${from.editText!!.text}", "${to.editText!!.text}"))
        assertNull(from.error)

        w.field("Název akce").editText!!.setText("Jazz")
        w.field("Popis akce").editText!!.setText("Večer")
        // Tapping the text of the category row opens a list, and item 0 is the first entry of the
        // map given to the form, Koncert.
        w.rows().first { it.findViewById<View>(R.id.titleTextView) != null }.findViewById<TextView>(R.id.textView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0L)
        w.field("E-mail zadavatele").editText!!.setText("eva@")
        idle()
        // An address with nothing after the @ shows this error and keeps the send button disabled.
        assertEquals("Zadaný e-mail není platný", "${w.field("E-mail zadavatele").error}")
        assertFalse(w.button(R.id.button).isEnabled)
        w.field("E-mail zadavatele").editText!!.setText("eva@klub.cz")
        idle()
        w.button(R.id.button).performClick()
        // single() fails unless the click sent exactly one event.
        val e = host.form.sent.single()
        // The image count is 2, one for each photo picked above.
        assertEquals(listOf("Jazz", "Koncert", "49.2 , 16.6", 2), listOf(e.title, e.category, e.place, e.imagePaths.size))
        assertEquals(listOf("10.6.2025 18:00", "10.6.2025 22:30"), listOf(e.dateFrom, e.dateTo).map { it.toString(FMT_D_M_YYYY_HH_MM) })
    }

    @Test
    fun sendNeedsEveryRequiredField() {
        // Date(1) and Date(2) are arbitrary instants; only their presence matters to isAllSet.
        val e = Event("Jazz", "Večer", 1.0, 2.0, "Koncert", arrayListOf("/p.jpg"), email = "eva@klub.cz", dateFrom = Date(1), dateTo = Date(2))
        assertTrue(e.isAllSet())
        // Each copy breaks one field: blank text, a missing coordinate or category, no images, a
        // missing or malformed e-mail, or a missing date.
        listOf(e.copy(title = " "), e.copy(desc = " "), e.copy(lat = null), e.copy(lng = null), e.copy(category = null),
            e.copy(imagePaths = arrayListOf()), e.copy(email = null), e.copy(email = "eva@"), e.copy(dateFrom = null),
            e.copy(dateTo = null)).forEach { assertFalse(it.isAllSet()) }
    }
}
