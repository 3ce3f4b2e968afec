package cz.jalmevel.et_kutils.widgetBase.widgets

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import cz.jalmevel.et_kutils.GlideUtils
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.getETColor

/**
 * Dynamic widget which displays a block image loaded from url with Glide.
 */
class BlockImageWidget : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {
    override val viewLayoutId: Int = R.layout.widget_block_image

    var url: String? = null
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
    /** "width:height" of the image (set by ImageSizeFunction); null keeps the image's own height */
    var sizeRatio: String? = null

    /** Set like on the text blocks; the image draws no text. */
    @ColorInt
    var linkColor: Int = Color.BLUE
    @ColorRes
    var textColorRes: Int = R.color.black
    @ColorRes
    var backgroundColorRes: Int? = null

    override fun bind(holder: DynamicViewHolder) {
        holder.itemView.apply {
            backgroundColorRes?.also {
                setBackgroundColor(getETColor(context, it))
            }
            findViewById<ImageView>(R.id.imageView).also { iv ->
                iv.scaleType = scaleType
                // With a ratio the height is computed from the width the row gives the image.
                (iv.layoutParams as ConstraintLayout.LayoutParams).apply {
                    dimensionRatio = sizeRatio?.let { "H,$it" }
                    height = if (sizeRatio != null) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
                }
                url?.also { GlideUtils.load(it, iv, appContext = context) }
            }
        }
    }
}
