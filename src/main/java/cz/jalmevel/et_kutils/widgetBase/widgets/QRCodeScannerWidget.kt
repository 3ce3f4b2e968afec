/*
 * Embeds a camera QR-code scanner as a list item. The first bind creates a CodeScanner on the
 * layout's scanner view, and every bind checks camera permission and starts the preview. Decoded
 * results reach the delegate on the main thread. The host must call onResume and onPause itself,
 * and onRemove frees the camera.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets

import android.Manifest
import androidx.fragment.app.Fragment
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.google.zxing.Result
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.appContext
import org.jetbrains.anko.runOnUiThread
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class QRCodeScannerWidget(val fragment : Fragment, val delegate : IQRCodeScannerDelegate) : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {
    override val viewLayoutId: Int = R.layout.widget_qr_code

    /**
     * Zero padding replaces the defaults so the preview fills the item.
     */
    override var paddingLeftPx: Int? = 0
    override var paddingRightPx: Int? = 0
    override var paddingTopPx: Int? = 0
    override var paddingBottomPx: Int? = 0

    /**
     * The same request code is used in both places, so EasyPermissions calls startScan again after
     * the permission is granted, provided the host forwards permission results to it.
     */
    @AfterPermissionGranted(7777)
    private fun startScan() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(appContext!!, *perms)) {
            onResume()
        } else {
            EasyPermissions.requestPermissions(
                fragment,
                "Pro tuto akci musíte aplikaci povolit přístup k fotoaparátu.",
                7777,
                *perms
            )
        }
    }

    var codeScanner: CodeScanner? = null
    override fun bind(holder: DynamicViewHolder) {
        holder.itemView.apply {
            // The scanner is created only once and stays tied to the scanner view of the first
            // holder it was bound with.
            if (codeScanner == null) {
                codeScanner = CodeScanner(context, findViewById<CodeScannerView>(R.id.scanner_view))
                codeScanner?.decodeCallback = object : DecodeCallback {
                    override fun onDecoded(it: Result) {
                        // runOnUiThread hands the result over to the main thread so the delegate
                        // can safely touch views.
                        context.runOnUiThread {
                            delegate.received(it)
                        }
                    }
                }
            }
            startScan()
        }
    }

    fun onResume() {
        codeScanner?.startPreview()
    }

    fun onPause() {
        // Frees the camera, and a later onResume restarts the preview on the same scanner.
        codeScanner?.releaseResources()
    }

    override fun onRemove() {
        super.onRemove()
        codeScanner?.releaseResources()
    }


}
