// Stand-in for androidx.camera.view.PreviewView (CameraX camera-view): the served releases no
// longer have createSurfaceProvider(); see androidx/camera/core/Camera.kt.
package androidx.camera.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Shows each preview frame as this view's background.
     */
    fun createSurfaceProvider() = Preview.SurfaceProvider { background = BitmapDrawable(resources, it) }
}
