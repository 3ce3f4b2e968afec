/*
 * Starts image loads through the GlideApp request builder from a URL, a resource id or any model,
 * sending the result to an ImageView, a bitmap target or only a listener. Each load method builds
 * the request, sets disk caching, placeholder and error drawables and a listener, then starts it
 * with into or submit. Unless the caller passes its own listener, the private default listeners
 * hide the optional progress view when the load succeeds or fails, and they let Glide carry on
 * with its normal handling.
 */
package cz.jalmevel.et_kutils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target

object GlideUtils {


    /**
     * The result reaches only the listener, because the future returned by submit is discarded; no
     * cache, placeholder or memory options are set here.
     */
    fun fetch(url: String, listener: RequestListener<Drawable>, appContext: Context) {


        GlideApp.with(appContext)
            .load(url)
            .listener(listener)
            .submit()

    }

    /**
     * Passing your own listener replaces the default one, so the progress view then stays visible
     * unless that listener hides it.
     */
    fun loadIntoBitmap(
        url: String,
        simpleTargetBitmap: SimpleTarget<Bitmap>,
        progressBar: View? = null,
        appContext: Context,
        withPlaceholder: Boolean = true,
        listener: RequestListener<Bitmap> = defaultListenerBitmap(progressBar)
    ) {

        GlideApp.with(appContext).asBitmap().load(url)
            .apply {
                diskCacheStrategy(DiskCacheStrategy.ALL)
                // The memory cache is bypassed, so each call decodes again from the disk cache or
                // the source.
                skipMemoryCache(true)
                if(withPlaceholder){
                    placeholder(R.drawable.placeholder)
                }
                // The placeholder drawable also serves as the error image, whether or not
                // withPlaceholder is set.
                error(R.drawable.placeholder)
                listener(listener)
            }
        .into(simpleTargetBitmap)

    }


    fun load(
        url: String,
        view: ImageView,
        progressBar: View? = null,
        appContext: Context,
        withPlaceholder: Boolean = true,
        listener: RequestListener<Drawable> = defaultListener(progressBar),
        cacheStrategy:DiskCacheStrategy = DiskCacheStrategy.ALL

        ) {


        GlideApp.with(appContext).load(url)
            .apply {
                diskCacheStrategy(cacheStrategy)
                skipMemoryCache(true)
                listener(listener)
                if(withPlaceholder){
                    placeholder(R.drawable.placeholder)
                }
                error(R.drawable.placeholder)
                // This is called inside apply, so the load starts only after every option above is
                // set; into must stay last in the block.
                into(view)
            }


    }

    /**
     * Same as the URL overload, but it takes a drawable resource id, and its disk cache strategy
     * is fixed to ALL.
     */
    fun load(
        res: Int,
        view: ImageView,
        progressBar: View? = null,
        appContext: Context,
        withPlaceholder: Boolean = true,
        listener: RequestListener<Drawable> = defaultListener(progressBar)
    ) {


        GlideApp.with(appContext).load(res)
            .apply {
                diskCacheStrategy(DiskCacheStrategy.ALL)
                skipMemoryCache(true)
                listener(listener)
                if(withPlaceholder){
                    placeholder(R.drawable.placeholder)
                }
                error(R.drawable.placeholder)
                into(view)
            }


    }


    /**
     * Returns the request after it has already been started into imageView, so changing it
     * afterwards does not affect that load.
     */
    fun loadImageToView(
        obj : Any,
        imageView: ImageView,
        progressBar: View? = null,
        placeHolderRes:Int? = R.drawable.placeholder,
        applyBlock: GlideRequest<Bitmap>.() -> Unit
    ) : GlideRequest<Bitmap> {

        val request =
            GlideApp.with(appContext).asBitmap().load(obj)
                .apply {
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                    // A null placeHolderRes leaves out both the placeholder and the error
                    // drawable.
                    placeHolderRes?.let {
                        placeholder(placeHolderRes)
                        error(placeHolderRes)
                    }
                    listener(defaultListenerBitmap(progressBar))
                    // Runs after the defaults, so it can override caching, drawables or the
                    // listener, and before into, so its changes reach this load.
                    applyBlock()
                    into(imageView)
                }

        return request
    }


    /**
     * Same as loadImageToView, but it delivers the bitmap to a SimpleTarget.
     */
    fun loadImageToTarget(
        obj : Any,
        simpleTarget: SimpleTarget<Bitmap>,
        progressBar: View? = null,
        placeHolderRes:Int? = R.drawable.placeholder,
        applyBlock: GlideRequest<Bitmap>.() -> Unit
    ) : GlideRequest<Bitmap> {

        val request =
            GlideApp.with(appContext).asBitmap().load(obj)
                .apply {
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                    placeHolderRes?.let {
                        placeholder(placeHolderRes)
                        error(placeHolderRes)
                    }
                    listener(defaultListenerBitmap(progressBar))
                    applyBlock()
                    into(simpleTarget)
                }

        return request
    }


    ///////////////////////////////////////////////////////////////////////////////////
    /// LISTENER SECTION
    ///////////////////////////////////////////////////////////////////////////////////


    // Hides the progress view once loading finishes, either way
    private fun defaultListener(progressBar: View?) = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            progressBar?.visibility = View.GONE
            // Returning false lets Glide go on with its usual handling, such as showing the error
            // drawable.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            progressBar?.visibility = View.GONE
            // Returning false lets Glide hand the resource to the target as usual.
            return false
        }
    }

    // Hides the progress view once loading finishes, either way
    private fun defaultListenerBitmap(progressBar: View?) = object : RequestListener<Bitmap> {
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
