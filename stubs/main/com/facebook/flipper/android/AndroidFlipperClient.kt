// Stand-in for Flipper's Android entry point (see core/FlipperClient.kt): one client per process.
package com.facebook.flipper.android

import android.content.Context
import com.facebook.flipper.core.FlipperClient
import com.facebook.soloader.SoLoader

object AndroidFlipperClient {
    private var client: FlipperClient? = null

    /**
     * Like the real one, it needs SoLoader.init first.
     */
    @JvmStatic
    fun getInstance(context: Context): FlipperClient {
        check(SoLoader.isInitialized) { "SoLoader.init must be called first" }
        return client ?: FlipperClient().also { client = it }
    }
}
