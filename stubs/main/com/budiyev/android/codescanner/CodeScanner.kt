// Stand-in for com.budiyev.android:code-scanner's CodeScanner (no registry serves that library).
// It stands in for the camera scanner: there is no camera, so camera frames are handed to
// decodeFrame, which decodes them with ZXing core while the preview runs.
package com.budiyev.android.codescanner

import android.content.Context
import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

class CodeScanner(val context: Context, val scannerView: CodeScannerView) {

    var decodeCallback: DecodeCallback? = null

    private var previewActive = false

    fun startPreview() {
        previewActive = true
    }

    fun releaseResources() {
        previewActive = false
    }

    /**
     * A camera frame: a code found in it goes to decodeCallback. Frames are ignored while the
     * preview is not running; a frame without a code gives nothing.
     */
    fun decodeFrame(frame: Bitmap) {
        if (!previewActive) return
        val pixels = IntArray(frame.width * frame.height)
        frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, pixels)))
        val result = try {
            MultiFormatReader().decode(bitmap)
        } catch (e: NotFoundException) {
            return
        }
        decodeCallback?.onDecoded(result)
    }
}
