/*
 * Exercises GalleryPicker against a registered MediaProvider. Tests seed the gallery with image,
 * start the picker and read the chooser intents it fires. They then feed picked uris to saveData
 * and check the saved copies' sizes, places and MediaStore columns. opened drains the activity's
 * queue of started-for-result intents, so each call sees only intents started since the previous
 * call. The single test also covers the permission request before the chooser opens; the multi
 * test repeats the save for every Location.
 */
package cz.jalmevel.et_kutils.cameraPicker

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat.JPEG
import android.net.Uri
import android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
import android.provider.MediaStore.MediaColumns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowImageDecoderFd::class])
class GalleryPickerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        media()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** A w x h photo in the device's gallery. */
    private fun image(w: Int, h: Int): Uri {
        val uri = app.contentResolver.insert(EXTERNAL_CONTENT_URI, ContentValues().apply {
            // Names differ only by width, so the two images of the multi test get distinct names.
            put(MediaColumns.DISPLAY_NAME, "img$w.jpg")
            put(MediaColumns.MIME_TYPE, "image/jpeg")
        })!!
        // The row exists before its bytes are written; the stream receives a blank w by h JPEG at
        // quality 90.
        app.contentResolver.openOutputStream(uri)!!.use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(JPEG, 90, it) }
        return uri
    }

    private fun column(uri: Uri, name: String) =
        app.contentResolver.query(uri, arrayOf(name), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }

    /** The pick intents the picker started through its chooser (permission requests left out). */
    private fun opened() = generateSequence { shadowOf(activity).nextStartedActivityForResult }
        .filter { it.requestCode == GALLERY_PICKER_CODE }
        .map { it.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! }.toList()
        .onEach { assertEquals(Intent.ACTION_PICK to "image/*", it.action to it.type) }

    @Test
    fun singleOpensOnceAfterTheGrantAndSavesACopy() {
        val picker = GalleryPicker(activity, app, PhotoProperties("Photo", Location.EXTERNAL, PhotoResolution.SMALL, JPEG), true)
        picker.start()
        // Without permissions, start only requests them and opens no picker.
        assertTrue(opened().isEmpty())
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // IntArray(2) is two zeros, meaning PERMISSION_GRANTED for both requested permissions.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2))
        assertFalse(opened().single().hasExtra(Intent.EXTRA_ALLOW_MULTIPLE))
        val saved = picker.saveData(uri = image(1600, 1200))
        assertEquals(1, saved.size)
        // SMALL scales 1600 by 1200 by 320 / 1200: 1600 × 0.2667 ≈ 426.7, rounded to 427.
        assertEquals(427 to 320, size(saved[0]))
        assertEquals("Pictures/CameraPicker/", column(saved[0], MediaColumns.RELATIVE_PATH))
        // The display name is the properties' name, then digits, then the format name as its
        // extension.
        assertTrue(column(saved[0], MediaColumns.DISPLAY_NAME).matches(Regex("Photo\\d+\\.JPEG")))
    }

    @Test
    fun multiSavesResizedCopiesInEachLocation() {
        // Granted in advance so start opens the chooser directly.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        // Multiple picks arrive as ClipData items, in the order they were added.
        val clip = ClipData.newRawUri("", image(1600, 1200))
        clip.addItem(ClipData.Item(image(600, 900)))
        val data = Intent().apply { clipData = clip }
        val custom = File(app.filesDir, "custom").apply { mkdirs() }
        val dirs = mapOf(Location.CASH to app.cacheDir, Location.INTERNAL to File(app.applicationInfo.dataDir, "camera_picker"), Location.CUSTOM to custom)
        for (location in Location.values()) {
            val picker = GalleryPicker(activity, app, PhotoProperties("Photo", location, PhotoResolution.SMALL, JPEG, customPath = custom.path), false)
            picker.start()
            assertTrue(opened().single().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
            val saved = picker.saveData(data)
            // The 600 by 900 image is limited by height too: 600 × 320 / 900 ≈ 213.3, rounded to
            // 213; results follow the clip's order.
            assertEquals(listOf(427 to 320, 213 to 320), saved.map { size(it) })
            for (uri in saved) {
                // EXTERNAL saves go through MediaStore as content uris; the other locations write
                // files into the directories listed in dirs.
                if (location == Location.EXTERNAL) assertEquals("content", uri.scheme)
                else assertEquals(dirs[location], File(uri.path!!).parentFile)
            }
        }
    }
}
