// Stand-in for Flipper's shared preferences plugin (see core/FlipperClient.kt).
package com.facebook.flipper.plugins.sharedpreferences

import android.content.Context
import com.facebook.flipper.core.FlipperPlugin

class SharedPreferencesFlipperPlugin(val context: Context) : FlipperPlugin
