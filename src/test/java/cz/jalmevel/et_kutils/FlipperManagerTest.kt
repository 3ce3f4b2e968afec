/*
 * Checks that FlipperManager.init starts the Flipper client with the network, inspector, databases
 * and shared-preferences plugins in that order, and that addFlipperInterceptor makes OkHttp
 * traffic reach the network plugin. A one-shot HTTP server on loopback gives a real request and
 * response to record.
 */
package cz.jalmevel.et_kutils

import com.facebook.flipper.android.AndroidFlipperClient
import com.facebook.flipper.plugins.databases.DatabasesFlipperPlugin
import com.facebook.flipper.plugins.inspector.InspectorFlipperPlugin
import com.facebook.flipper.plugins.network.NetworkFlipperPlugin
import com.facebook.flipper.plugins.sharedpreferences.SharedPreferencesFlipperPlugin
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class FlipperManagerTest {
    @Test
    fun initAndInterceptor() {
        val app = RuntimeEnvironment.getApplication()
        FlipperManager.init(app)
        val client = AndroidFlipperClient.getInstance(app)
        assertTrue(client.isStarted)
        assertEquals(
            listOf(NetworkFlipperPlugin::class, InspectorFlipperPlugin::class, DatabasesFlipperPlugin::class, SharedPreferencesFlipperPlugin::class),
            client.plugins.map { it::class })

        // a one-shot local HTTP server
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        // Accepts one connection, skips request lines up to the blank line that ends the headers,
        // then writes a fixed reply.
        val serve = thread {
            server.accept().use { s ->
                val reader = s.getInputStream().bufferedReader()
                while (reader.readLine().isNotEmpty()) Unit
                // Content-Length 4 matches "pong"; Connection: close ends the exchange after one
                // response.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\npong".toByteArray())
            }
        }
        // The interceptor is added to the builder before build, so every call of this client
        // passes through it.
        val http = FlipperManager.addFlipperInterceptor(OkHttpClient.Builder()).build()
        val url = "http://${server.inetAddress.hostAddress}:${server.localPort}/ping"
        val body = http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        // Joining makes sure the server thread has finished writing before its socket is closed.
        serve.join()
        server.close()
        assertEquals("pong", body)
        // Index 0 is the network plugin, by the plugin order asserted above.
        val network = client.plugins[0] as NetworkFlipperPlugin
        // Exactly one request and one 200 response were recorded, for the exact URL called.
        assertEquals(listOf(url), network.requests.map { it.url.toString() })
        assertEquals(listOf(200), network.responses.map { it.code })
    }
}
