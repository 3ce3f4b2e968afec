/*
 * Drives GlideUtils under Robolectric with a real PNG and a path that never exists: fetching
 * through a RequestListener, loading into Bitmap targets, and loading into ImageViews while a
 * progress view is hidden once loading ends. Loads finish asynchronously, so await repeatedly
 * idles the main looper until the expected callbacks have landed. Glide.tearDown after each test
 * drops the Glide singleton so tests do not share its state.
 */
package cz.jalmevel.et_kutils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class GlideUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Never written, so every load of it fails.
     */
    private val missing = File(app.cacheDir, "missing.png").path

    /** a real 8x6 PNG file */
    private val png = File(app.cacheDir, "pic.png").also { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", it) }.path

    /**
     * Fixed 40x40 layout params give Glide a target size without a layout pass.
     */
    private fun view() = ImageView(app).apply { layoutParams = LayoutParams(40, 40) }
    private fun progress() = View(app)
    /**
     * The resource id the current drawable was created from, or null when the view has none.
     */
    private fun resId(iv: ImageView) = iv.drawable?.let { shadowOf(it).createdFromResId }

    /**
     * Up to 1000 rounds of idle plus a 10 ms sleep, about ten seconds, before the test fails.
     */
    private fun await(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("Glide did not finish")
    }

    private class BitmapTarget : SimpleTarget<Bitmap>() {
        var bitmap: Bitmap? = null
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) { bitmap = resource }
    }

    private class Listener : RequestListener<Drawable> {
        /**
         * Written by a Glide callback and read by the await loop.
         */
        @Volatile var result: String? = null
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            // Returning false lets Glide go on with its normal handling, such as showing the error
            // drawable.
            result = "failed"; return false
        }
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // The intrinsic width as text: "8" for the 8x6 test PNG.
            result = "${resource!!.intrinsicWidth}"; return false
        }
    }

    @After
    fun tearDown() = Glide.tearDown()

    @Test
    fun loadsImages() {
        val fetched = Listener()
        GlideUtils.fetch(png, fetched, app)
        val bitmap = BitmapTarget()
        GlideUtils.loadIntoBitmap(png, bitmap, appContext = app)
        val target = BitmapTarget()
        // what the caller's block sets reaches the load
        GlideUtils.loadImageToTarget(png, target) { override(4, 3) }
        val (byUrl, byRes, byObj) = listOf(view(), view(), view())
        val bars = listOf(progress(), progress(), progress())
        GlideUtils.load(png, byUrl, bars[0], app)
        GlideUtils.load(R.drawable.ic_camera, byRes, bars[1], app)
        GlideUtils.loadImageToView(File(png), byObj, bars[2]) {}
        // The placeholder is set at once, before the load completes.
        assertEquals(R.drawable.placeholder, resId(byUrl))

        // Waits for all three callbacks and for every progress view to be GONE.
        await { fetched.result != null && bitmap.bitmap != null && target.bitmap != null && bars.all { it.visibility == View.GONE } }
        assertEquals("8", fetched.result)
        assertEquals(listOf(8, 6), listOf(bitmap.bitmap!!.width, bitmap.bitmap!!.height))
        assertEquals(listOf(4, 3), listOf(target.bitmap!!.width, target.bitmap!!.height))
        // Each view ends up with the loaded image in place of the placeholder.
        listOf(byUrl, byRes, byObj).forEach { assertNotEquals(R.drawable.placeholder, resId(it)) }
    }

    @Test
    fun failedLoads() {
        // the error drawable shows even without a placeholder; a null placeHolderRes leaves the view empty
        val (iv, bare) = listOf(view(), view())
        val (bar, bareBar) = listOf(progress(), progress())
        val fetched = Listener()
        // withPlaceholder = false leaves the view empty until the load fails.
        GlideUtils.load(missing, iv, bar, app, withPlaceholder = false)
        GlideUtils.loadImageToView(missing, bare, bareBar, null) {}
        GlideUtils.fetch(missing, fetched, app)
        assertNull(iv.drawable)
        await { bar.visibility == View.GONE && bareBar.visibility == View.GONE && fetched.result != null }
        // After failing, the view shows the placeholder resource as its error drawable.
        assertEquals(R.drawable.placeholder, resId(iv))
        // A null placeHolderRes gives neither a placeholder nor an error drawable.
        assertNull(bare.drawable)
        assertEquals("failed", fetched.result)
    }
}
