package cz.jalmevel.et_kutils

import android.graphics.Bitmap

/**
 * Extension form of BitmapUtils.getCroppedBitmap, applied to the receiver bitmap.
 */
fun Bitmap.getCroppedBitmap(): Bitmap {
    return BitmapUtils.getCroppedBitmap(this)
}
