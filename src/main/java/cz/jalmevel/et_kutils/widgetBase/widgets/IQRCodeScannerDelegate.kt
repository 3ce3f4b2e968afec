/*
 * Receives a decoded ZXing Result from a QR code scanner.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets

import com.google.zxing.Result

interface IQRCodeScannerDelegate {
    fun received(result: Result)
}
