// Stand-in for Flipper's layout inspector plugin (see core/FlipperClient.kt).
package com.facebook.flipper.plugins.inspector

import android.content.Context
import com.facebook.flipper.core.FlipperPlugin

class DescriptorMapping {
    companion object {
        @JvmStatic
        fun withDefaults() = DescriptorMapping()
    }
}

class InspectorFlipperPlugin(val context: Context, val descriptorMapping: DescriptorMapping) : FlipperPlugin
