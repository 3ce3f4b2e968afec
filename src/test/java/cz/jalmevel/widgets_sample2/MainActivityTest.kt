/*
 * Tests the sample app's main activity end to end. It covers the home list of screen modes, the
 * toolbar, fullscreen state and bottom bar each mode sets, switching bottom-bar tabs, and the
 * photo bottom sheet that sets resolution, starts camera or gallery, and collects returned URIs. A
 * controller made per test instance holds the activity. Helpers find views, scroll a list so a row
 * is bound, and take started intents in order.
 */
package cz.jalmevel.widgets_sample2

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams.*
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import cz.jalmevel.et_kutils.cameraPicker.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new test instance per test, so each test starts with a fresh activity.
     */
    private val ctrl = Robolectric.buildActivity(MainActivity::class.java).setup()
    /**
     * A getter, so after recreate() it returns the new activity.
     */
    private val act get() = ctrl.get()
    private val home = listOf("Home", "Dashboard", "Account")
    private val sheet = R.id.recyclerViewSheet

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> v(id: Int): T = act.findViewById<T>(id)!!
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun title() = act.supportActionBar!!.title.toString()
    private fun bar() = v<BottomNavigationView>(R.id.bottomNavigationView)
    private fun barItems() = bar().menu.let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } }
    private fun barColor() = (bar().background as ColorDrawable).color
    /**
     * Bar items are addressed by their menu ids, starting at 1.
     */
    private fun tapBar(id: Int) { bar().menu.performIdentifierAction(id, 0); idle() }
    private fun up() { act.onOptionsItemSelected(RoboMenuItem(android.R.id.home)); idle() }
    private fun flags(id: Int) = (v<View>(id).layoutParams as AppBarLayout.LayoutParams).scrollFlags
    /**
     * Fullscreen is judged only by the hide-navigation flag.
     */
    private fun fullscreen() = act.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0
    private fun row(list: Int, i: Int): View {
        val rv = v<RecyclerView>(list)
        // Scrolls and idles so the row's view holder is bound before it is looked up.
        rv.scrollToPosition(i); idle()
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }
    /**
     * A row's label is its first direct TextView child.
     */
    private fun rowText(list: Int, i: Int) = (row(list, i) as ViewGroup).children.filterIsInstance<TextView>().first().text.toString()
    private fun rowTexts(list: Int) = (0 until v<RecyclerView>(list).adapter!!.itemCount).map { rowText(list, it) }
    private fun tapRow(list: Int, i: Int) { row(list, i).performClick(); idle() }
    /**
     * Each call takes the next started intent off the queue, so a second call does not see the
     * same one again.
     */
    private fun started() = shadowOf(act).nextStartedActivity
    /**
     * Opens the saved-URIs dialog and returns its title and message joined by a colon. It
     * dismisses the dialog so the next call reads a new one.
     */
    private fun savedUris(): String {
        v<View>(R.id.floating_button).performClick(); idle()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val s = d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString() + ":" +
            d.findViewById<TextView>(android.R.id.message)!!.text
        d.dismiss()
        return s
    }

    @Test
    fun homeListsTheScreenModes() {
        idle()
        assertEquals(Repository.getListOfScreens().map { it.name }, rowTexts(R.id.recyclerViewMain))
        assertEquals("Default toolbar", title())
        assertEquals(home, barItems())
    }

    @Test
    fun rowsApplyTheirScreenModeAndUpReturnsHome() {
        idle()
        val options = listOf("Sample", "Option2", "Option3", "Option4", "Option5")
        // small toolbar hide, not fullscreen
        tapRow(R.id.recyclerViewMain, 8)
        assertEquals("small toolbar hide", title())
        assertEquals("small toolbar hide", text(R.id.textViewNameF))
        assertEquals(SCROLL_FLAG_SCROLL or SCROLL_FLAG_ENTER_ALWAYS, flags(R.id.toolbar))
        assertNull(act.findViewById(R.id.collapsingToolbarLayout))
        assertFalse(fullscreen())
        assertEquals(options, barItems())
        up()
        assertEquals("Default toolbar", title())
        assertEquals(home, barItems())
        // big toolbar always on, fullscreen
        tapRow(R.id.recyclerViewMain, 5)
        assertEquals("big toolbar always on", title())
        assertEquals(SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED, flags(R.id.collapsingToolbarLayout))
        assertNotNull(v<ImageView>(R.id.imageViewCollapsing).drawable)
        assertTrue(fullscreen())
        assertEquals(options, barItems())
        up()
        assertFalse(fullscreen())
        // transparent toolbar hide, fullscreen
        tapRow(R.id.recyclerViewMain, 0)
        assertEquals("transparent toolbar hide", title())
        assertEquals(Color.TRANSPARENT, (v<View>(R.id.layoutToolbar).background as ColorDrawable).color)
        assertNull((v<View>(R.id.nestedScrollContainer).layoutParams as CoordinatorLayout.LayoutParams).behavior)
        assertTrue(fullscreen())
        up()
        assertEquals("Default toolbar", title())
        assertEquals(Repository.getListOfScreens().map { it.name }, rowTexts(R.id.recyclerViewMain))
    }

    @Test
    fun bottomBarsSwitchTheirScreens() {
        // Tabs 1–3 are Home, Dashboard and Account.
        tapBar(2)
        assertEquals("Dashboard", title())
        assertEquals("Dashboard", text(R.id.textViewNam))
        tapBar(3)
        assertEquals("Account", text(R.id.textViewNam))
        assertEquals(act.getColor(R.color.colorAccent), barColor())
        tapBar(1)
        // The home list holds 12 screen modes.
        assertEquals(12, rowTexts(R.id.recyclerViewMain).size)
        tapRow(R.id.recyclerViewMain, 6)
        assertEquals(act.getColor(R.color.colorPrimaryDark), barColor())
        // After a mode is picked, tabs 2–5 show option screens named by their index.
        for (i in 2..5) {
            tapBar(i)
            assertEquals("option$i", text(R.id.textViewNam))
        }
        tapBar(1)
        assertEquals("transparent toolbar hide", text(R.id.textViewNameF))
    }

    @Test
    fun photoSheetSetsResolutionStartsCameraAndGallery() {
        // Granting storage up front lets gallery rows start their intent without a permission
        // request.
        shadowOf(act.application).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        tapBar(2)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(v<View>(R.id.linearLayoutSheet)).state)
        assertEquals(Repository.listOfBottomSheetItems.map { it.name }, rowTexts(sheet))
        tapRow(sheet, 0)
        // Row 0 sets high resolution, which the camera intent from row 6 then carries.
        assertEquals("High resolution", ShadowToast.getTextOfLatestToast())
        tapRow(sheet, 6)
        val cam = started()
        assertEquals(CameraActivity::class.java.name, cam.component!!.className)
        assertEquals(CameraSettings(MyCamera.FRONT, singleMode = true, allowChangeCamera = true), cam.getParcelableExtra("setting"))
        assertEquals(PhotoResolution.HIGH, cam.getParcelableExtra<PhotoProperties>("photoProperties")!!.photoResolution)
        tapRow(sheet, 3)
        // The gallery row starts a chooser that wraps an ACTION_PICK intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    @Test
    fun savedUrisListEveryPathAndSurviveRecreation() {
        tapBar(2)
        tapRow(sheet, 0)
        tapRow(sheet, 5)
        val paths = arrayListOf(Uri.parse("file:///p/a.jpg"), Uri.parse("file:///p/b.jpg"))
        // Row 5 started the camera. Its OK result carries two URIs, each listed on its own line.
        shadowOf(act).receiveResult(started(), Activity.RESULT_OK, Intent().putParcelableArrayListExtra("returnedList", paths))
        idle()
        assertEquals("Successfully finished!", ShadowToast.getTextOfLatestToast())
        assertEquals("Saved Uris:/p/a.jpg\n/p/b.jpg\n", savedUris())
        // Recreating the activity checks that the saved URIs and resolution come back.
        ctrl.recreate()
        idle()
        assertEquals("Saved Uris:/p/a.jpg\n/p/b.jpg\n", savedUris())
        tapBar(2)
        tapRow(sheet, 5)
        assertEquals(PhotoResolution.HIGH, started().getParcelableExtra<PhotoProperties>("photoProperties")!!.photoResolution)
    }

    @Test
    fun everySheetRowDoesWhatItsLabelSays() {
        shadowOf(act.application).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        tapBar(2)
        Repository.listOfBottomSheetItems.forEachIndexed { i, item ->
            val name = item.name
            tapRow(sheet, i)
            // Rows whose names hold WxH are resolution rows. For example, a second word HIGH gives
            // the toast "High resolution", and the numbers must match the max width and height.
            val size = Regex("(\\d+)x(\\d+)").find(name)
            if (size != null) {
                val word = name.split(" ")[1]
                assertEquals(word.lowercase().replaceFirstChar { it.uppercase() } + " resolution", ShadowToast.getTextOfLatestToast())
                assertEquals(size.groupValues.drop(1).map { it.toInt() }, act.photoProperties.let { listOf(it.maxWidth, it.maxHeight) })
            } else if ("GALLERY" in name) {
                val pick = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
                assertEquals("MULTI" in name, pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
            } else {
                // Any other row starts the camera, with front or back, single mode and camera
                // switching taken from words in its label.
                val cam = started()
                assertEquals(name, CameraSettings(if ("FRONT" in name) MyCamera.FRONT else MyCamera.BACK,
                    singleMode = "SINGLE" in name, allowChangeCamera = "NO FLIP" !in name), cam.getParcelableExtra("setting"))
                assertEquals(act.photoProperties, cam.getParcelableExtra("photoProperties"))
            }
        }
    }

    @Test
    fun galleryOpensOnceStorageIsGranted() {
        tapBar(2)
        tapRow(sheet, 4)
        // Without storage granted, the gallery row first launches the permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().action)
        val req = shadowOf(act).lastRequestedPermission
        shadowOf(act.application).grantPermissions(*req.requestedPermissions)
        // A zero-filled array reports every permission as PERMISSION_GRANTED, which is 0.
        act.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size))
        assertEquals(Intent.ACTION_CHOOSER, started().action)
    }

    @Test
    fun cameraCancelAndEmptyResultCollectNothing() {
        val cam = Intent(act, CameraActivity::class.java)
        act.startActivityForResult(cam, 9962)
        shadowOf(act).receiveResult(started(), Activity.RESULT_CANCELED, null)
        assertEquals("Canceled!", ShadowToast.getTextOfLatestToast())
        act.startActivityForResult(cam, 9962)
        // An OK result with no URI list gives the failure toast and adds no URIs.
        shadowOf(act).receiveResult(started(), Activity.RESULT_OK, Intent())
        assertEquals("Unsuccessfully finished!", ShadowToast.getTextOfLatestToast())
        assertEquals("Saved Uris:", savedUris())
    }
}
