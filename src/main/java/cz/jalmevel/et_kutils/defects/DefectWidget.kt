/*
 * Fills one defect list row from the widget's public fields each time bind runs: the title, an
 * optional subtitle, text colours, paddings and a thumbnail loaded by Glide. Callers set the
 * fields before the row is bound, and bind reads them again on every call, so a reused view is
 * fully rewritten. The thumbnail comes from a local path if one is set, otherwise from a URL, and
 * with neither the image is cleared. One listener hides the progress bar when a load succeeds or
 * fails.
 */
package cz.jalmevel.et_kutils.defects

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import cz.jalmevel.et_kutils.GlideApp
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.appContext
import cz.jalmevel.et_kutils.etColor
import cz.jalmevel.et_kutils.getDp
import cz.jalmevel.et_kutils.visible
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget

class DefectWidget(id: Long) : MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>(id, id.toString()) {

    /**
     * Replaced by the holder of each bind call, so it is null until the first bind and then refers
     * to the most recently bound row.
     */
    var lastHolder: DynamicViewHolder? = null

    var titleText = ""
    var subtitleText = ""
    /**
     * Null makes bind fall back to the layout colours, black for the title and gray_title for the
     * subtitle.
     */
    var titleTextColor: Int? = null
    var subtitleTextColor: Int? = null

    /**
     * Pixel value from getDp, used as both the left and right padding of the title and of the
     * subtitle.
     */
    var paddigBetweenViewsPx = getDp(10)
    /**
     * The thumbnail gets list_item_thumbnail_left_margin on the left and this value on the top,
     * right and bottom, which by default is 16dp left and 8dp on the other sides.
     */
    var thumbnail_vertical_margin = getDp(8)
    var list_item_thumbnail_left_margin = getDp(16)

    var icon_vertical_margin = getDp(8)
    var icon_left_margin = getDp(16)
    var paddigBetweenViewsIconPx = getDp(16)

    /**
     * Ignored whenever thumbnailPath is non-empty, because bind checks the path first.
     */
    var thumbnailUrl: String? = null
    var thumbnailPath: String? = null

    override val viewLayoutId = R.layout.widget_defect

    override fun bind(holder: DynamicViewHolder) {
        bindDefault(holder)
        lastHolder = holder
        val v = holder.itemView

        v.findViewById<TextView>(R.id.textTitle).text = titleText
        // Without a colour of its own the title gets the layout's colour back, as a reused view may
        // hold another row's.
        v.findViewById<TextView>(R.id.textTitle).setTextColor(titleTextColor ?: etColor(R.color.black))
        v.findViewById<TextView>(R.id.textTitle).setPadding(paddigBetweenViewsPx, 0, paddigBetweenViewsPx, 0)

        v.findViewById<TextView>(R.id.textSubtitle).setPadding(paddigBetweenViewsPx, 0, paddigBetweenViewsPx, 0)
        // Falls back to the default colour, as the title does, so no colour is carried over from
        // another row.
        v.findViewById<TextView>(R.id.textSubtitle).setTextColor(subtitleTextColor ?: etColor(R.color.gray_title))

        // thumbnail
        v.findViewById<AppCompatImageView>(R.id.imageThumbBg).visible(false)
        // A safe cast, so setMargins is skipped when the image's params are not margin params; the
        // params are then assigned back so the view lays out with the new margins.
        val lp = v.findViewById<AppCompatImageView>(R.id.imageThumb).layoutParams as? ViewGroup.MarginLayoutParams
        lp?.setMargins(
            list_item_thumbnail_left_margin,
            thumbnail_vertical_margin,
            thumbnail_vertical_margin,
            thumbnail_vertical_margin
        )
        v.findViewById<AppCompatImageView>(R.id.imageThumb).layoutParams = lp
        when {
            // Local files skip the memory cache, so every bind decodes the thumbnail again. The
            // progress bar is not shown for this branch, but the listener still hides it when the
            // load ends.
            !thumbnailPath.isNullOrEmpty() -> {
                GlideApp.with(appContext)
                    .asBitmap()
                    .load(thumbnailPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .listener(defaultListenerBitmap(v.findViewById(R.id.progressBar)))
                    .into(v.findViewById<AppCompatImageView>(R.id.imageThumb))
            }
            !thumbnailUrl.isNullOrEmpty() -> {
                // The spinner is shown only for URL loads, and the listener hides it again on
                // success or failure.
                v.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                GlideApp.with(appContext)
                    .asBitmap()
                    .load(thumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(defaultListenerBitmap(v.findViewById(R.id.progressBar)))
                    .into(v.findViewById<AppCompatImageView>(R.id.imageThumb))
            }
            else -> {
                // Replaces any image still in the reused view when there is no thumbnail source,
                // and cancels a load still pending for it.
                GlideApp.with(appContext).clear(v.findViewById<AppCompatImageView>(R.id.imageThumb))
                v.findViewById<AppCompatImageView>(R.id.imageThumb)
                    .setImageResource(android.R.color.transparent)
            }
        }

        // An empty subtitle hides the view and leaves its old text unchanged.
        if (subtitleText.isNotEmpty()) {
            v.findViewById<TextView>(R.id.textSubtitle).visible(true)
            v.findViewById<TextView>(R.id.textSubtitle).text = subtitleText
        } else {
            v.findViewById<TextView>(R.id.textSubtitle).visible(false)
        }
    }

    /**
     * Both callbacks return false, so Glide still handles the target itself, setting the bitmap or
     * its failure state. A null progress bar is allowed.
     */
    private fun defaultListenerBitmap(progressBar: View?): RequestListener<Bitmap> {
        return object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                progressBar?.visibility = View.GONE
                return false
            }

            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                progressBar?.visibility = View.GONE
                return false
            }

        }
    }
}
