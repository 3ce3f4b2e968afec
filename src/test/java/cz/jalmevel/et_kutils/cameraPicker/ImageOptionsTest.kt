/*
 * Checks how ImageOptions scales bitmaps and which PhotoProperties and ImageOptions arguments are
 * rejected. options builds an ImageOptions for a resolution with optional width and height limits,
 * and resize returns the size a blank bitmap is scaled to.
 */
package cz.jalmevel.et_kutils.cameraPicker

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat.JPEG
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageOptionsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun options(resolution: PhotoResolution, w: Int? = null, h: Int? = null) =
        ImageOptions(PhotoProperties("p", Location.CASH, resolution, JPEG, maxHeight = h, maxWidth = w), app)

    private fun ImageOptions.resize(w: Int, h: Int) =
        resizeBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)).let { it.width to it.height }

    @Test
    fun resizeKeepsTheAspectWithinBothLimits() {
        val high = options(PhotoResolution.HIGH)
        // HIGH fits 1920 by 1080 to 1280 by 720; portrait 900 by 1600 is scaled by 720 / 1600 =
        // 0.45, giving 405; 100 by 50 is not enlarged.
        assertEquals(1280 to 720, high.resize(1920, 1080))
        assertEquals(405 to 720, high.resize(900, 1600))
        assertEquals(100 to 50, high.resize(100, 50))
        // a 3:2 photo in the 16:9 box is limited by its height
        assertEquals(810 to 540, options(PhotoResolution.MEDIUM).resize(3000, 2000))
        // Width is the tighter limit here: 200 / 800 = 0.25 gives a height of 50.
        assertEquals(200 to 50, options(PhotoResolution.CUSTOM, w = 200, h = 100).resize(800, 200))
        // ORIGINAL leaves the size untouched.
        assertEquals(4000 to 3000, options(PhotoResolution.ORIGINAL).resize(4000, 3000))
    }

    @Test
    fun badPropertiesThrow() {
        // Quality is accepted only from 1 through 100.
        assertThrows(Exception::class.java) { PhotoProperties("p", Location.CASH, PhotoResolution.HIGH, JPEG, quality = 0) }
        assertThrows(Exception::class.java) { PhotoProperties("p", Location.CASH, PhotoResolution.HIGH, JPEG, quality = 101) }
        PhotoProperties("p", Location.CASH, PhotoResolution.HIGH, JPEG, quality = 1)
        // A CUSTOM location without customPath throws, and so does a CUSTOM resolution given only
        // a width.
        assertThrows(Exception::class.java) { ImageOptions(PhotoProperties("p", Location.CUSTOM, PhotoResolution.HIGH, JPEG), app) }
        assertThrows(Exception::class.java) { options(PhotoResolution.CUSTOM, w = 200) }
    }
}
