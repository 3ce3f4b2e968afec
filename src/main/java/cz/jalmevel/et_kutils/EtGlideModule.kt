package cz.jalmevel.et_kutils

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Makes Glide's annotation processor generate GlideApp, GlideRequests and GlideRequest in this
 * package.
 */
@GlideModule
class EtGlideModule : AppGlideModule() {
    override fun isManifestParsingEnabled() = false
}
