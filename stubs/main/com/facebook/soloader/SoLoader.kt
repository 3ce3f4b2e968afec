// Stand-in for SoLoader: the served Flipper needs Android native libraries, which cannot load in
// the JVM that Robolectric runs, so there is nothing to unpack; it only records that init ran.
package com.facebook.soloader

import android.content.Context

object SoLoader {
    var isInitialized = false
        private set

    @JvmStatic
    fun init(context: Context, nativeExopackage: Boolean) {
        isInitialized = true
    }
}
