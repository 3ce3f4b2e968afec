package cz.jalmevel.et_kutils.widgetBase.widgets

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import cz.jalmevel.et_kutils.GlideApp
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.appContext
import cz.jalmevel.et_kutils.toast
import cz.jalmevel.et_kutils.visible

/**
 * Shows the image at imagePath with a pick button (btnOnClick; hidden while null) and, when
 * showDelete, a delete button. As an ImagePickerCallback it takes the chosen image; every change
 * of the path goes to delegate.
 */
class ImagePickWidget : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>(), ImagePickerCallback {

    override val viewLayoutId: Int = R.layout.widget_image_pick

    var btnOnClick: View.OnClickListener? = null
    var delegate: IImagePickerDelegate? = null
    var imagePath: String? = null
    var showDelete = false

    // The holder this widget is shown in, so a picked or deleted image shows at once.
    private var boundHolder: DynamicViewHolder? = null

    override fun bind(holder: DynamicViewHolder) {
        boundHolder = holder
        val imageView = holder.itemView.findViewById<ImageView>(R.id.imageView)
        imageView.visible(imagePath != null)
        if (imagePath != null)
            GlideApp.with(holder.itemView.context).load(imagePath).into(imageView)
        else
            imageView.setImageDrawable(null)
        holder.itemView.findViewById<Button>(R.id.pickButton).apply {
            visible(btnOnClick != null)
            setOnClickListener(btnOnClick)
        }
        holder.itemView.findViewById<Button>(R.id.deleteButton).apply {
            visible(showDelete && imagePath != null)
            setOnClickListener { setPaths(null, null) }
        }
    }

    override fun onViewRecycled(holder: DynamicViewHolder) {
        if (boundHolder === holder) boundHolder = null
    }

    override fun onImagesChosen(images: MutableList<ChosenImage>?) {
        images?.firstOrNull()?.let { setPaths(it.originalPath, it.thumbnailPath) }
    }

    override fun onError(message: String?) {
        appContext.toast(message ?: "")
    }

    private fun setPaths(path: String?, thumbnail: String?) {
        imagePath = path
        boundHolder?.let { bind(it) }
        delegate?.photoChanged(path, thumbnail)
    }
}
