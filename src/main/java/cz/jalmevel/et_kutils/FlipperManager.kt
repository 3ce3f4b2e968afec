/*
 * Sets up the Flipper debugging client with network, layout-inspector, database and
 * shared-preferences plugins, and can hook the same network plugin into an OkHttp client. Call
 * init before addFlipperInterceptor, because the interceptor is built from the plugin that init
 * stores. Otherwise the interceptor receives a null plugin.
 */
package cz.jalmevel.et_kutils

import android.app.Application
import com.facebook.flipper.android.AndroidFlipperClient
import com.facebook.flipper.plugins.databases.DatabasesFlipperPlugin
import com.facebook.flipper.plugins.inspector.DescriptorMapping
import com.facebook.flipper.plugins.inspector.InspectorFlipperPlugin
import com.facebook.flipper.plugins.network.FlipperOkhttpInterceptor
import com.facebook.flipper.plugins.network.NetworkFlipperPlugin
import com.facebook.flipper.plugins.sharedpreferences.SharedPreferencesFlipperPlugin
import com.facebook.soloader.SoLoader
import okhttp3.OkHttpClient

object FlipperManager {
    private var networkFlipperPlugin: NetworkFlipperPlugin? = null

    fun init(app: Application) {
        // SoLoader must be initialised before the Flipper client is obtained, since the client
        // loads native libraries through it.
        SoLoader.init(app, false)
        val client = AndroidFlipperClient.getInstance(app)
        networkFlipperPlugin = NetworkFlipperPlugin()

        client.addPlugin(networkFlipperPlugin)
        client.addPlugin(InspectorFlipperPlugin(app, DescriptorMapping.withDefaults()))
        client.addPlugin(DatabasesFlipperPlugin(app))
        client.addPlugin(SharedPreferencesFlipperPlugin(app))

        // Started only after every plugin is added, so all of them are registered when the client
        // connects.
        client.start()
    }

    fun addFlipperInterceptor(httpClientBuilder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Added as a network interceptor and returned as the same builder, so callers can keep
        // chaining builder calls.
        httpClientBuilder.addNetworkInterceptor(FlipperOkhttpInterceptor(networkFlipperPlugin))
        return httpClientBuilder
    }
}
