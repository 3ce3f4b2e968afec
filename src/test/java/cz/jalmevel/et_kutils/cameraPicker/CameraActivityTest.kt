/*
 * Runs CameraActivity under Robolectric, with a MediaProvider registered before each test and
 * ShadowImageDecoderFd installed, and drives the activity through its buttons. launch grants the
 * camera and storage permissions unless told not to, builds the intent from photo properties and
 * camera settings, and idles once. take and accept press the take and accept buttons and wait for
 * their outcome. The tests cover multi-photo review and deletion, recreation during review, the
 * permission grant in single mode, and flash and camera flipping. They check the temporary
 * cachePhoto files and the returned uris.
 */
package cz.jalmevel.et_kutils.cameraPicker

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.android.providers.media.MediaProvider
import cz.jalmevel.et_kutils.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Idles the main looper until done() holds (coroutines and the camera run off the main thread). */
fun waitUntil(done: () -> Boolean) {
    // Uses a 20 second wall-clock budget. Each pass runs the queued main-looper tasks, checks
    // done, then sleeps 10 ms; when time runs out, check throws IllegalStateException.
    val end = System.currentTimeMillis() + 20000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/**
 * Registers MediaStore's provider under its authority so inserts and content uris resolve inside
 * the test.
 */
fun media() = Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)

/** Width and height of the image a uri holds. */
fun size(uri: Uri) = RuntimeEnvironment.getApplication().contentResolver.openInputStream(uri)!!
    .use { BitmapFactory.decodeStream(it) }.let { it.width to it.height }

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowImageDecoderFd::class])
class CameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Order matters: the single-mode test compares this array with the permissions the activity
     * requested.
     */
    private val perms = arrayOf(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    @Before
    fun setUp() {
        media()
    }

    /** The intent MainActivity.startCameraActivity builds, after the "Low resolution" row. */
    private fun launch(settings: CameraSettings, granted: Boolean = true): ActivityController<CameraActivity> {
        if (granted) shadowOf(app).grantPermissions(*perms)
        val b = Bundle()
        b.putParcelable("photoProperties", PhotoProperties("Photo", Location.EXTERNAL, PhotoResolution.SMALL, Bitmap.CompressFormat.JPEG))
        b.putParcelable("setting", settings)
        val intent = Intent(app, CameraActivity::class.java).putExtras(b)
        // waitUntil { true } idles the main looper exactly once, running startup work posted
        // during setup.
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup().also { waitUntil { true } }
    }

    private fun start(settings: CameraSettings, granted: Boolean = true): Activity = launch(settings, granted).get()

    private fun Activity.view(id: Int) = findViewById<View>(id)
    private fun Activity.shown(id: Int) = view(id).visibility == View.VISIBLE
    /**
     * Sorted so two listings compare equal whatever order the directory returns.
     */
    private fun cached() = app.cacheDir.list()!!.filter { it.startsWith("cachePhoto") }.sorted()

    private fun Activity.take() {
        view(R.id.floating_button_take).performClick()
        waitUntil { shown(R.id.floating_button_accept) }
    }

    private fun Activity.accept(): ArrayList<Uri> {
        view(R.id.floating_button_accept).performClick()
        waitUntil { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        // The activity returns its photos as a parcelable uri list under "returnedList".
        return shadowOf(this).resultIntent.getParcelableArrayListExtra("returnedList")!!
    }

    /** Green is the front lens' frame, blue the back one's. */
    private fun front(frame: Bitmap) = frame.getPixel(1, 1).let { Color.green(it) > Color.blue(it) }

    @Test
    fun takeTwoStepDeleteAccept() {
        val a = start(CameraSettings(MyCamera.BACK, singleMode = false, allowChangeCamera = true))
        a.take()
        val first = cached()
        a.view(R.id.floating_button_add).performClick()
        a.take()
        assertEquals(2, cached().size)
        // After the second shot the review shows the last photo, with only the left arrow offered;
        // stepping left shows the first photo, where only the right arrow is offered.
        assertTrue(a.shown(R.id.btn_left) && !a.shown(R.id.btn_right))
        a.view(R.id.btn_left).performClick()
        assertTrue(!a.shown(R.id.btn_left) && a.shown(R.id.btn_right))
        a.view(R.id.btn_right).performClick()
        assertTrue(a.shown(R.id.btn_left) && !a.shown(R.id.btn_right))
        // Deleting while the second photo is shown leaves exactly the first file, which the
        // listing comparison confirms.
        a.view(R.id.floating_button_delete).performClick()
        waitUntil { cached().size == 1 }
        assertEquals(first, cached())
        val uris = a.accept()
        assertEquals(1, uris.size)
        // The small resolution scales the frame to 427 by 320 and the stored copy is a JPEG;
        // accepting also empties the cache files.
        assertEquals(427 to 320, size(uris[0]))
        assertEquals("image/jpeg", app.contentResolver.getType(uris[0]))
        assertTrue(cached().isEmpty())
    }

    @Test
    fun recreationKeepsTheReviewAndAQuickSecondDeleteFindsNothing() {
        val controller = launch(CameraSettings(MyCamera.BACK, singleMode = false, allowChangeCamera = true))
        controller.get().take()
        controller.recreate()
        waitUntil { true }
        val a = controller.get()
        assertTrue(a.shown(R.id.floating_button_accept) && a.shown(R.id.imageViewPhoto))

        val errors = ArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Exceptions thrown on other threads reach the default handler, so it is swapped for a
        // collector and restored in finally even if the wait throws.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> errors += e }
        try {
            // Two clicks in a row, before the first delete completes; the second must find nothing
            // to delete and raise no error.
            a.view(R.id.floating_button_delete).run { performClick(); performClick() }
            waitUntil { a.shown(R.id.floating_button_take) }
            // Gives late background work time to throw after the take button reappears.
            Thread.sleep(200)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(listOf<Throwable>(), errors)
        assertTrue(cached().isEmpty())
    }

    @Test
    fun singleModeAfterTheGrantHidesAddAndCancelEnds() {
        val a = start(CameraSettings(MyCamera.FRONT, singleMode = true, allowChangeCamera = false), granted = false)
        // Without permissions, no preview frame reaches the finder.
        assertNull(a.view(R.id.viewFinder).background)
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(perms.toList(), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*perms)
        // IntArray(3) is all zeros, which is PackageManager.PERMISSION_GRANTED for each of the
        // three permissions.
        a.onRequestPermissionsResult(request.requestCode, perms, IntArray(3))
        waitUntil { a.view(R.id.viewFinder).background != null }
        assertFalse(a.shown(R.id.btn_cameraFlip))
        a.take()
        assertFalse(a.shown(R.id.floating_button_add))
        a.view(R.id.btn_cancel).performClick()
        waitUntil { a.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).resultCode)
    }

    @Test
    fun flashCyclesAndFlipSwitchesCamera() {
        val a = start(CameraSettings(MyCamera.BACK, FlashMode.AUTO, singleMode = true, allowChangeCamera = true))
        val flash = a.view(R.id.btn_flash)
        // Starting from AUTO, each click moves to OFF, then ON, then back to AUTO; each step is
        // read from the resource the background was created from.
        for (icon in listOf(R.drawable.ic_flash_off, R.drawable.ic_flash_on, R.drawable.ic_flash_auto)) {
            flash.performClick()
            assertEquals(icon, shadowOf(flash.background).createdFromResId)
        }
        val preview = { (a.view(R.id.viewFinder).background as BitmapDrawable).bitmap }
        assertFalse(front(preview()))
        a.view(R.id.btn_cameraFlip).performClick()
        waitUntil { front(preview()) }
        // Once the front camera is active, the flash button is hidden.
        assertFalse(a.shown(R.id.btn_flash))
        a.take()
        val photo = app.contentResolver.openInputStream(a.accept()[0]).use { BitmapFactory.decodeStream(it) }
        assertTrue(front(photo))
    }
}
