// Stand-in for Flipper's databases plugin (see core/FlipperClient.kt).
package com.facebook.flipper.plugins.databases

import android.content.Context
import com.facebook.flipper.core.FlipperPlugin

class DatabasesFlipperPlugin(val context: Context) : FlipperPlugin
