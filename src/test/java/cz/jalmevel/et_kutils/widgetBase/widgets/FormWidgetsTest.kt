/*
 * Tests each form widget shown alone as one row through showRows(). Each test drives the row's
 * views and checks both what they display and what the widget's delegate or listener receives.
 * Helpers build calendars with the time zeroed below the hour, rebind a changed widget through the
 * adapter's updateWidget, and step through the date dialog followed by the time dialog.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.qrcode.QRCodeWriter
import com.kbeanie.multipicker.api.entity.ChosenImage
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.appContext
import cz.jalmevel.et_kutils.widgetBase.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FormWidgetsTest {

    /**
     * Calendar months count from zero, so month index 4 prints as 5 in the widget's text. Seconds
     * and milliseconds are zeroed so Date values compare equal.
     */
    private fun cal(day: Int, hour: Int) = Calendar.getInstance().apply { set(2024, 4, day, hour, 0, 0); set(Calendar.MILLISECOND, 0) }

    /**
     * After a widget's state changes, it is pushed through updateWidget and the looper is idled so
     * the row rebinds.
     */
    private fun update(list: androidx.recyclerview.widget.RecyclerView, w: Row) {
        (list.adapter as MyDynamicWidgetRecyclerAdapter).updateWidget(w)
        idle()
    }

    /**
     * The button opens a date dialog. Confirming it opens a time dialog, which is set to a whole
     * hour and confirmed.
     */
    private fun pick(button: View, day: Int, hour: Int) {
        button.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2024, 4, day); getButton(BUTTON_POSITIVE).performClick() }
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, 0); getButton(BUTTON_POSITIVE).performClick() }
        idle()
    }

    @Test
    fun editTextWidgetShowsTheValidatorsError() {
        val seen = ArrayList<Pair<String, Boolean>>()
        val w = EditTextWidget().apply {
            hint = "E-mail"
            required = true
            // The validator returns null for valid text, otherwise the error message the layout
            // shows.
            validator = { if ("@" in it) null else "Neplatný e-mail" }
            textChangedDelegate = object : IEditTextDelegate {
                override fun afterTextChanged(textNew: String, valid: Boolean) { seen += textNew to valid }
            }
        }
        val list = showRows(w)
        val layout = list.v<TextInputLayout>(R.id.textInputLayout)
        // required adds an asterisk to the hint.
        assertEquals("E-mail*", layout.hint.toString())
        list.v<EditText>(R.id.textInputEditText).setText("jan")
        assertEquals("Neplatný e-mail", layout.error.toString())
        list.v<EditText>(R.id.textInputEditText).setText("jan@jalmevel.cz")
        assertTrue(layout.error.isNullOrEmpty())
        // Only the last two calls are checked, since earlier callbacks may already be in the list.
        assertEquals(listOf("jan" to false, "jan@jalmevel.cz" to true), seen.takeLast(2))
    }

    @Test
    fun editTextWidgetRebindKeepsOneWatcher() {
        val seen = ArrayList<String>()
        val w = EditTextWidget().apply {
            textChangedDelegate = object : IEditTextDelegate {
                override fun afterTextChanged(textNew: String, valid: Boolean) { seen += textNew }
            }
        }
        val list = showRows(w)
        (list.adapter as MyDynamicWidgetRecyclerAdapter).updateData(MyDynamicWidgetListModel().apply { add(w) })
        idle()
        // Clearing leaves only the callbacks caused by the edit.
        seen.clear()
        list.v<EditText>(R.id.textInputEditText).setText("Brno")
        assertEquals(listOf("Brno"), seen)
    }

    @Test
    fun dateFromToWidgetChecksFromBeforeToAndTellsItsDelegate() {
        val dates = ArrayList<Pair<Date?, Date?>>()
        val w = DateFromToWidget().apply {
            calFrom = cal(10, 10)
            calTo = cal(10, 12)
            delegate = object : IDateFromToWidgetDelegate {
                override fun dateSet(dateFrom: Date?, dateTo: Date?) { dates += dateFrom to dateTo }
            }
        }
        val list = showRows(w)
        // The delegate is told the starting pair as soon as the row binds.
        assertEquals(cal(10, 10).time to cal(10, 12).time, dates.last())
        val fromError = { list.v<TextInputLayout>(R.id.fromTextInputLayout).error?.toString() }
        assertNull(fromError())

        // From moves to hour 9 of day 11, later than To (day 10, hour 12). Both fields show
        // errors, yet the delegate still receives the new pair.
        pick(list.v(R.id.fromButton), 11, 9)
        assertEquals("11.5.2024 09:00", list.v<EditText>(R.id.fromTextInputEditText).text.toString())
        assertEquals("Čas od musí být před časem do", fromError())
        assertEquals("Čas do musí být po času od", list.v<TextInputLayout>(R.id.toTextInputLayout).error.toString())
        assertEquals(cal(11, 9).time to cal(10, 12).time, dates.last())

        // To moves to day 12, hour 8, after From, which clears the From error.
        pick(list.v(R.id.toButton), 12, 8)
        assertEquals("12.5.2024 08:00", list.v<EditText>(R.id.toTextInputEditText).text.toString())
        assertNull(fromError())
        assertEquals(cal(11, 9).time to cal(12, 8).time, dates.last())
    }

    @Test
    fun textPickerWidgetSelectsAText() {
        val picked = ArrayList<String>()
        val w = TextPickerWidget<String>().apply {
            title = "Typ závady"
            // A sorted map puts key el before vo, so Elektro is item 0 in the dialog.
            texts = sortedMapOf("el" to "Elektro", "vo" to "Voda")
            selectedItem = "1"
            onSelected = { picked += it }
        }
        val list = showRows(w)
        assertEquals("Typ závady", list.v<TextView>(R.id.titleTextView).text.toString())
        assertEquals("Voda", list.v<TextView>(R.id.textView).text.toString())
        list.v<TextView>(R.id.textView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // Rebinding shows the new selection in the row.
        update(list, w)
        assertEquals("Elektro", list.v<TextView>(R.id.textView).text.toString())
        assertEquals(listOf("el"), picked)
    }

    @Test
    fun roundedButtonWidgetClicksOnlyWhileEnabled() {
        var clicks = 0
        val w = RoundedButtonWidget().apply { text = "Odeslat"; onClickListener = View.OnClickListener { clicks++ } }
        val list = showRows(w)
        assertEquals("Odeslat", list.v<Button>(R.id.button).text.toString())
        list.v<Button>(R.id.button).performClick()
        w.setEnable(false)
        // The disabled state reaches the button only after the row rebinds.
        update(list, w)
        assertFalse(list.v<Button>(R.id.button).isEnabled)
        list.v<Button>(R.id.button).performClick()
        // Only the click made while the widget was enabled is counted.
        assertEquals(1, clicks)
    }

    @Test
    fun imagePickWidgetShowsThePickedImage() {
        var picks = 0
        val paths = ArrayList<String?>()
        val w = ImagePickWidget().apply {
            btnOnClick = View.OnClickListener { picks++ }
            showDelete = true
            delegate = object : IImagePickerDelegate {
                override fun photoChanged(path: String?, thumbnailPath: String?) { paths += path }
            }
        }
        val list = showRows(w)
        val image = list.v<View>(R.id.imageView)
        assertEquals(View.GONE, image.visibility)
        list.v<Button>(R.id.pickButton).performClick()
        assertEquals(1, picks)
        // The image picker's callback is called directly with one chosen image, which makes the
        // image view visible.
        w.onImagesChosen(mutableListOf(ChosenImage().apply { originalPath = "/a.jpg"; thumbnailPath = "/a_t.jpg" }))
        assertEquals(View.VISIBLE, image.visibility)
        list.v<Button>(R.id.deleteButton).performClick()
        assertEquals(View.GONE, image.visibility)
        // Delete reports a null path after the picked one.
        assertEquals(listOf("/a.jpg", null), paths)
    }

    @Test
    fun spaceWidgetFillsItsHeightWithItsColour() {
        // color is a resource id, resolved to Color.BLACK for the background.
        val space = showRows(SpaceWidget().apply { heightPx = 12; marginTopPx = 3; color = R.color.black }).v<View>(R.id.spaceView)
        assertEquals(12, space.height)
        assertEquals(3, space.top)
        assertEquals(Color.BLACK, (space.background as ColorDrawable).color)
    }

    @Test
    fun textWidgetShowsItsText() {
        val w = TextWidget().apply {
            text = "Hlášení"
            typeface = Typeface.BOLD
            textSizePx = 30f
            textColorRes = R.color.colorPrimary
            // The background goes on the row's root view, child 0, not on the text view.
            setBackgroundColor(Color.YELLOW)
        }
        val list = showRows(w)
        val t = list.v<TextView>(R.id.textView)
        assertEquals("Hlášení", t.text.toString())
        assertEquals(30f, t.textSize)
        assertEquals(Typeface.BOLD, t.typeface.style)
        assertEquals(ContextCompat.getColor(appContext, R.color.colorPrimary), t.currentTextColor)
        assertEquals(Color.YELLOW, (list.getChildAt(0).background as ColorDrawable).color)
    }

    @Test
    fun noDataWidgetOffersARefresh() {
        var taps = 0
        val b = showRows(NoDataWidget().apply { text = "Žádná data"; onClickListener = View.OnClickListener { taps++ } }).v<Button>(R.id.button)
        assertEquals("Žádná data", b.text.toString())
        // Index 1 of compoundDrawables is the top drawable.
        assertNotNull(b.compoundDrawables[1])
        b.performClick()
        assertEquals(1, taps)
    }

    @Test
    fun qrCodeScannerWidgetDeliversACodeAfterTheCameraPermission() {
        val codes = ArrayList<Result>()
        val f = RowsFragment()
        val w = QRCodeScannerWidget(f, object : IQRCodeScannerDelegate {
            override fun received(result: Result) { codes += result }
        })
        // The row is added before show(), so RowsFragment's loadData includes it.
        f.rows += w
        val a = show(f)
        val m = QRCodeWriter().encode("https://jalmevel.cz", BarcodeFormat.QR_CODE, 200, 200)
        // Turns the 200x200 QR matrix into a bitmap, with index it giving x = it % 200 and y = it
        // / 200.
        val frame = Bitmap.createBitmap(IntArray(200 * 200) { if (m[it % 200, it / 200]) Color.BLACK else Color.WHITE }, 200, 200, Bitmap.Config.ARGB_8888)
        w.codeScanner!!.decodeFrame(frame)
        // No code is delivered before the camera permission is granted.
        assertTrue(codes.isEmpty())

        shadowOf(a.application).grantPermissions(Manifest.permission.CAMERA)
        val request = shadowOf(a).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        // The grant goes through the activity, reaching RowsFragment, which forwards it to its
        // rows.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        w.codeScanner!!.decodeFrame(frame)
        idle()
        assertEquals(listOf("https://jalmevel.cz"), codes.map { it.text })
        assertEquals(BarcodeFormat.QR_CODE, codes[0].barcodeFormat)
    }
}
