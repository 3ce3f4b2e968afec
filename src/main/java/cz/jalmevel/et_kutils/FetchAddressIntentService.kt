package cz.jalmevel.et_kutils

import android.app.IntentService
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.ResultReceiver
import java.io.IOException

/**
 * Looks up the address of the Constants.LOCATION_DATA_EXTRA location with Geocoder and replies to
 * the Constants.RECEIVER receiver: SUCCESS_RESULT with the address line, or FAILURE_RESULT with
 * the reason, both under Constants.RESULT_DATA_KEY.
 */
class FetchAddressIntentService : IntentService("FetchAddressIntentService") {

    val geocoder by lazy { Geocoder(this) }

    override fun onHandleIntent(intent: Intent?) {
        val receiver = intent?.getParcelableExtra<ResultReceiver>(Constants.RECEIVER) ?: return
        val location = intent.getParcelableExtra<Location>(Constants.LOCATION_DATA_EXTRA) ?: return

        val addresses = try {
            geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: IOException) {
            deliverResult(receiver, Constants.FAILURE_RESULT, "Geocoder not available: ${e.message}")
            return
        }

        val address = addresses?.firstOrNull()
        if (address == null) {
            deliverResult(receiver, Constants.FAILURE_RESULT, "No address found")
        } else {
            // The lines of the address joined into one line, e.g. "Street 1, City".
            val line = (0..address.maxAddressLineIndex).joinToString(", ") { address.getAddressLine(it) }
            deliverResult(receiver, Constants.SUCCESS_RESULT, line)
        }
    }

    private fun deliverResult(receiver: ResultReceiver, resultCode: Int, message: String) {
        receiver.send(resultCode, Bundle().apply { putString(Constants.RESULT_DATA_KEY, message) })
    }
}
