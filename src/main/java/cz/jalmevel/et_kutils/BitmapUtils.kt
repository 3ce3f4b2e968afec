/*
 * Crops a bitmap to its centred circle; the extension forwards to BitmapUtils.
 */
package cz.jalmevel.et_kutils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

object BitmapUtils {
    /**
     * A square copy holding the largest centred circle of the bitmap; outside it is transparent.
     */
    fun getCroppedBitmap(bitmap: Bitmap): Bitmap {
        val size = minOf(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        // SRC_IN keeps the bitmap's pixels only where the circle just drawn is opaque, so the
        // circle must be drawn first.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Negative offsets centre the larger side, e.g. 200x100 gives size 100, left -50, top 0.
        canvas.drawBitmap(bitmap, (size - bitmap.width) / 2f, (size - bitmap.height) / 2f, paint)
        return output
    }
}

fun Bitmap.getCroppedBitmap(): Bitmap {
    return BitmapUtils.getCroppedBitmap(this)
}
