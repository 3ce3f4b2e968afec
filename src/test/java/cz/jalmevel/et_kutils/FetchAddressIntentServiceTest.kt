/*
 * Runs FetchAddressIntentService twice with the same intent, first with a geocoder that knows no
 * address and then with one fake address, and checks the result code and text each time. Replies
 * travel through a ResultReceiver into a blocking queue, and poll waits up to ten seconds because
 * a reply may come from another thread.
 */
package cz.jalmevel.et_kutils

import android.content.Intent
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.os.ResultReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FetchAddressIntentServiceTest {

    /** No address known: FAILURE_RESULT; otherwise SUCCESS_RESULT with the lines joined. */
    @Test
    fun replies() {
        val replies = LinkedBlockingQueue<Pair<Int, String?>>()
        // With a null handler, ResultReceiver calls onReceiveResult directly on the thread that
        // sends the result.
        val receiver = object : ResultReceiver(null) {
            override fun onReceiveResult(code: Int, data: Bundle?) { replies += code to data?.getString(Constants.RESULT_DATA_KEY) }
        }
        val intent = Intent().putExtra(Constants.RECEIVER, receiver)
            .putExtra(Constants.LOCATION_DATA_EXTRA, Location("").apply { latitude = 50.0; longitude = 14.0 })
        val service = Robolectric.buildService(FetchAddressIntentService::class.java, intent).create()
        // startId 1; the second run below uses 2.
        service.startCommand(0, 1)
        assertEquals(Constants.FAILURE_RESULT to "No address found", replies.poll(10, TimeUnit.SECONDS))
        // The shadow geocoder now returns one address with two lines, which the service joins with
        // ", ".
        shadowOf(service.get().geocoder).setFromLocation(listOf(Address(Locale.ROOT).apply {
            setAddressLine(0, "Hlavní 3"); setAddressLine(1, "Brno")
        }))
        service.startCommand(0, 2)
        assertEquals(Constants.SUCCESS_RESULT to "Hlavní 3, Brno", replies.poll(10, TimeUnit.SECONDS))
    }
}
