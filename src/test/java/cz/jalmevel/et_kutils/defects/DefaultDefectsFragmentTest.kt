/*
 * Puts the defect form (DefaultDefectsFragment) into a host fragment whose widget list comes from
 * BaseWidgetProvider2, shows it in an AppCompatActivity, and drives it through its rows.
 * DefectsHost forwards fragment lifecycle and result callbacks to a ReportDefect form, which fixes
 * the position and records sends. lookUpAddress runs the address service the form started, and
 * pickPhoto answers the photo picker with a small JPEG file. The tests cover filling, validating,
 * saving and sending a form; the defect list rows; picker results around recreation; Defect's
 * required fields; and a stored defect shown read-only.
 */
package cz.jalmevel.et_kutils.defects

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import cz.jalmevel.et_kutils.FetchAddressIntentService
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.widgetBase.BaseWidgetProvider2
import cz.jalmevel.et_kutils.widgetBase.IBaseWidgetFragment
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetListModel
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetRecyclerAdapter
import cz.jalmevel.et_kutils.widgetBase.MyMapperContext
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.OutputStream
import java.time.Duration
import java.util.Locale
import java.util.TreeMap

/** A caller's defect form: the device location and the sending are the app's. */
class ReportDefect(f: Fragment, w: IBaseWidgetFragment) :
    DefaultDefectsFragment(f, w, TreeMap(mapOf("l" to "Light", "r" to "Road")), showEmail = true) {
    /**
     * Every defect passed to send, in order; tests read the single one sent.
     */
    val sent = ArrayList<Defect>()
    override fun locationLiveData() {
        // Publishes a fixed position straight into the view model.
        viewModel.position.value = Location("gps").apply { latitude = 50.08; longitude = 14.42 }
    }
    /**
     * Reports success synchronously, so the state after sending is visible right after the click.
     */
    override fun send(defect: Defect, sended: (Boolean) -> Unit) { sent += defect; sended(true) }
    override fun showLocationPicker() {}
}

/**
 * Open so DefectsHost can add the form; the provider's onCreateView supplies the view that holds
 * the recycler list.
 */
open class ListHost : Fragment() {
    val w = object : BaseWidgetProvider2() {
        override fun createAdapter() = MyDynamicWidgetRecyclerAdapter(requireContext(), MyMapperContext())
    }
    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?) = w.onCreateView(i, c, s)
}

class DefectsHost : ListHost() {
    val form = ReportDefect(this, w)
    override fun onCreate(s: Bundle?) { super.onCreate(s); form.onCreate() }
    /**
     * The form's hooks run after the fragment's own; onActivityCreated also calls showData to fill
     * the list.
     */
    override fun onActivityCreated(s: Bundle?) { super.onActivityCreated(s); form.onActivityCreated(s); form.showData() }
    /**
     * Results the activity receives for the fragment's requests reach the form here.
     */
    override fun onActivityResult(rc: Int, res: Int, d: Intent?) = form.onActivityResult(rc, res, d)
    override fun onSaveInstanceState(o: Bundle) = form.onSaveInstanceState(o)
}

val app get() = RuntimeEnvironment.getApplication()

/**
 * Runs tasks due within the next second of looper time, so posts delayed by up to a second also
 * run.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

fun waitUntil(done: () -> Boolean) {
    // Up to 300 rounds of idle plus a 20 ms sleep; fail ends the test with "timed out" if done
    // never holds.
    repeat(300) { idle(); if (done()) return; Thread.sleep(20) }
    fail("timed out")
}

fun show(f: Fragment): ActivityController<AppCompatActivity> =
    Robolectric.buildActivity(AppCompatActivity::class.java).setup().also {
        // commitNow attaches the fragment synchronously into the activity's content frame.
        it.get().supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        idle()
    }

/**
 * Children are the row views currently attached to the RecyclerView.
 */
fun IBaseWidgetFragment.rows() = recyclerView!!.children.toList()
fun IBaseWidgetFragment.field(hint: String) =
    rows().mapNotNull { it.findViewById<TextInputLayout>(R.id.textInputLayout) }.first { "${it.hint}" == hint }
/**
 * firstNotNullOf throws when no row has a Button with that id; a view with the id that is not a
 * Button is skipped.
 */
fun IBaseWidgetFragment.button(id: Int) = rows().firstNotNullOf { it.findViewById<View>(id) as? Button }

/**
 * use closes the stream after the 8 by 8 JPEG is written.
 */
fun jpeg(out: OutputStream) = out.use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

/** Taps a picker's button, chooses the gallery and returns a photo to the activity. */
fun pickPhoto(a: Activity, pick: View) {
    pick.performClick()
    // Item 0 of the chooser dialog; pickerResults uses item 1 for the camera.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
    val photo = File.createTempFile("photo", ".jpg", app.cacheDir).also { jpeg(it.outputStream()) }
    // Delivers RESULT_OK with the file's uri to the request the picker started.
    shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
}

/**
 * Runs the address lookup a form started, on this thread, as the form's receiver gets it on a
 * phone (Robolectric's ResultReceiver answers on the sender's thread). ShadowGeocoder knows [lines].
 */
fun lookUpAddress(vararg lines: String) {
    val service = Robolectric.buildService(FetchAddressIntentService::class.java).create().get()
    // With no lines the geocoder is left unset; otherwise each line goes at its index in one
    // Address.
    if (lines.isNotEmpty()) shadowOf(service.geocoder).setFromLocation(listOf(Address(Locale.ROOT).apply { lines.forEachIndexed { i, l -> setAddressLine(i, l) } }))
    // onHandleIntent is protected, so it is called through reflection on the intent the form
    // passed to startService.
    FetchAddressIntentService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
        .apply { isAccessible = true }.invoke(service, shadowOf(app).nextStartedService)
    // Idling delivers the result the service posted back.
    idle()
}

/**
 * The tall screen qualifier lets the list lay out every row at once, so rows() sees all of them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
class DefaultDefectsFragmentTest {

    @Before
    fun grant() = shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE)

    @Test
    fun defectForm() {
        val host = DefectsHost()
        val a = show(host).get()
        val w = host.w
        // Only rows with a text input count, and their hints come in this order.
        assertEquals(listOf("Název závady", "E-mail zadavatele", "Popis závady", "Kdy", "Kde"),
            w.rows().mapNotNull { it.findViewById<TextInputLayout>(R.id.textInputLayout)?.hint?.toString() })

        lookUpAddress("Náměstí 1", "Praha")
        // The address lines are joined with ", ".
        assertEquals("Náměstí 1, Praha", "${w.field("Kde").editText!!.text}")

        // Send stays disabled until the form is complete.
        assertFalse(w.button(R.id.button).isEnabled)
        w.field("Název závady").editText!!.setText("Díra")
        // The category row is the one with a title view; its text view opens the category list.
        // Index 1 picks "Road", because TreeMap orders the keys l before r.
        w.rows().first { it.findViewById<View>(R.id.titleTextView) != null }.findViewById<TextView>(R.id.textView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1L)
        pickPhoto(a, w.button(R.id.pickButton))
        // The picked photo is handled asynchronously, so the test polls for the path.
        waitUntil { host.form.viewModel.defect.imagePath != null }
        w.field("E-mail zadavatele").editText!!.setText("jan@")
        idle()
        // An address with no domain sets the field's error and keeps send disabled.
        assertEquals("Zadaný e-mail není platný", "${w.field("E-mail zadavatele").error}")
        assertFalse(w.button(R.id.button).isEnabled)

        // Back on the unsent draft offers to save it.
        host.form.onBackPressed()
        val save = ShadowDialog.getLatestDialog() as AlertDialog
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Accepting stores the draft as the last incomplete defect in DefectsPrefs.
        assertEquals("Díra", DefectsPrefs.getInCompleteDefects()!!.last().title)

        w.field("E-mail zadavatele").editText!!.setText("jan@firma.cz")
        idle()
        // With a full address every required value is set, so the click goes through
        // ReportDefect.send.
        w.button(R.id.button).performClick()
        val sent = host.form.sent.single()
        assertEquals(listOf("Díra", "Road", "Náměstí 1, Praha", "jan@firma.cz"), listOf(sent.title, sent.category, sent.address, sent.email))
        host.form.onBackPressed()
        // After sending, back opens no new dialog, so the latest is still the save prompt.
        assertSame(save, ShadowDialog.getLatestDialog())
    }

    @Test
    fun listRows() {
        val host = ListHost()
        show(host)
        val f = DefectWidgetFactory()
        var clicked = ""
        // updateData replaces the model; the third row is the empty-list widget.
        host.w.adapter!!.updateData(MyDynamicWidgetListModel().apply {
            add(f.getDefectListWidget(Defect(title = "Díra", subtitle = "Hlavní 3"), { clicked = "defect" }))
            add(f.getDefectListWidget(Defect(), {}))
            add(f.getNoDefectsWidget(R.drawable.ic_image, function = { clicked = "none" }))
        })
        idle()
        val (defect, blank, none) = host.w.rows()
        assertEquals("Díra", "${defect.findViewById<TextView>(R.id.textTitle).text}")
        assertEquals("Hlavní 3", "${defect.findViewById<TextView>(R.id.textSubtitle).text}")
        // A defect without a subtitle hides that line.
        assertFalse(blank.findViewById<View>(R.id.textSubtitle).isShown)
        assertTrue("${none.findViewById<TextView>(R.id.textView).text}".startsWith("Zatím nebyla odeslána žádná závada"))
        assertTrue(none.findViewById<View>(R.id.imageAppCompatImageView).isShown)
        defect.performClick()
        assertEquals("defect", clicked)
        none.performClick()
        assertEquals("none", clicked)

        // the row's view reused by a defect without a photo shows none of the earlier one's
        val photo = File.createTempFile("photo", ".jpg", app.cacheDir).also { jpeg(it.outputStream()) }
        val reused = MyDynamicWidget.DynamicViewHolder(defect)
        f.getDefectListWidget(Defect(title = "Světlo", imagePath = photo.path), {}).bind(reused)
        f.getDefectListWidget(Defect(title = "Díra"), {}).bind(reused)
        // Gives the first defect's image load about half a second, so a late result would already
        // have reached the view.
        repeat(25) { Thread.sleep(20); idle() }
        assertFalse(defect.findViewById<ImageView>(R.id.imageThumb).drawable is BitmapDrawable)
    }

    /** A cancelled photo changes nothing; a taken one still arrives after the screen is recreated. */
    @Test
    fun pickerResults() {
        val c = show(DefectsHost())
        // Fetches the fragment afresh each time, because recreation replaces the activity and its
        // fragment.
        fun host() = c.get().supportFragmentManager.fragments.single() as DefectsHost
        fun camera(): ShadowActivity.IntentForResult {
            host().w.button(R.id.pickButton).performClick()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
            // Item 1 starts the camera with ACTION_IMAGE_CAPTURE and an output uri.
            return shadowOf(c.get()).nextStartedActivityForResult.also { assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, it.intent.action) }
        }
        shadowOf(c.get()).receiveResult(camera().intent, Activity.RESULT_CANCELED, null)
        // Lets any work the cancel might start finish before checking that nothing was set.
        Thread.sleep(500)
        idle()
        assertNull(host().form.viewModel.defect.imagePath)

        val shot = camera()
        // Recreation happens while the camera request is still open.
        c.recreate()
        // The camera writes the photo to the file behind the output uri (multipicker's "photos" root).
        val out = shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The uri's path after its first segment is mapped under filesDir/pictures, and the photo
        // is written there.
        jpeg(File(app.filesDir, "pictures/" + out.pathSegments.drop(1).joinToString("/")).outputStream())
        // RESULT_OK arrives with null data, so the form must find the photo through its output uri
        // even after recreation.
        shadowOf(c.get()).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null)
        waitUntil { host().form.viewModel.defect.imagePath != null }
    }

    @Test
    fun sendNeedsEveryRequiredField() {
        val d = Defect("Díra", lat = 1.0, lng = 2.0, time = "dnes", category = "Road", imagePath = "/p.jpg")
        // All required values are set; address, email and comments are not needed.
        assertTrue(d.isAllSet())
        // A blank title counts as missing, like each null.
        listOf(d.copy(title = " "), d.copy(lat = null), d.copy(lng = null), d.copy(time = null),
            d.copy(category = null), d.copy(imagePath = null)).forEach { assertFalse(it.isAllSet()) }
    }

    /** A defect handed in as JSON (DefectConvertors) comes back whole and is shown read-only. */
    @Test
    fun storedDefectShownReadOnly() {
        val d = Defect("Díra", lat = 1.0, lng = 2.0, time = "dnes", category = "Road", address = "Hlavní 3",
            editable = false, comments = mutableListOf(Comment("1. 1.", "Opraveno")))
        // The defect is passed in as a one-item JSON list under BUNDLE_DEFECT.
        val host = DefectsHost().apply { arguments = bundleOf(BUNDLE_DEFECT to DefectConvertors().defectsToJson(listOf(d))) }
        show(host)
        // Equality shows every field survived the JSON round trip.
        assertEquals(d, host.form.viewModel.defect)
        assertEquals("Road", "${host.w.field("Typ závady").editText!!.text}")
        assertFalse(host.w.field("Název závady").isEnabled)
        // With editable false, no row offers a send button.
        assertTrue(host.w.rows().none { it.findViewById<View>(R.id.button) is Button })
        // Comments are listed after a header, as date then text.
        assertEquals(listOf("Komentáře:", "1. 1.", "Opraveno"), host.w.rows().mapNotNull { it.findViewById<TextView>(R.id.textView)?.text?.toString() })
        val attr = DefectAttribute(2, "m1", null)
        // DefectAttribute also round-trips through JSON, including its null field.
        assertEquals(attr, DefectConvertors().let { it.defectAttributeFromJson(it.defectAttributeToJson(attr)) })
    }
}
