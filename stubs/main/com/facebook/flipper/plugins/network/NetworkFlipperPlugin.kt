// Stand-in for Flipper's network plugin and its OkHttp interceptor (see core/FlipperClient.kt):
// the interceptor passes every request on and records it and its response in the plugin.
package com.facebook.flipper.plugins.network

import com.facebook.flipper.core.FlipperPlugin
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class NetworkFlipperPlugin : FlipperPlugin {
    val requests = mutableListOf<Request>()
    val responses = mutableListOf<Response>()
}

class FlipperOkhttpInterceptor(private val plugin: NetworkFlipperPlugin?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        plugin?.requests?.add(request)
        val response = chain.proceed(request)
        plugin?.responses?.add(response)
        return response
    }
}
