/*
 * Turns a quick run of device shakes into an email bug report. Construction starts a
 * ShakeDetector, and hearShake counts the shakes it reports. Once SHAKES arrive within
 * TIME_TRASH_HOLD, the view is captured, written as a JPEG to the cache directory and handed to
 * dialog, which either asks first or goes straight to sendEmail. sendEmail builds a send intent
 * with device info from getInfo, the optional reportText and the screenshot as a FileProvider URI,
 * then tells the delegate. The shake counter and lastShakeTime are shared between hearShake and
 * the delayed reset it posts.
 */
package cz.jalmevel.et_kutils

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.squareup.seismic.ShakeDetector
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Date

/**
 * Starts listening for shakes as soon as it is constructed. A burst of SHAKES shakes offers an
 * email report with a screenshot of screenshotView and device info. The detector stops when the
 * context, if it is a screen with a lifecycle, is destroyed.
 */
class ShakeReportUtil(val  screenshotView: View,
					  val  context: Context,
					  val  reportText: String? = null,
					  val  showDialog: Boolean = true,
					  val  email: String = "support@vendor.example",
					  val  shakeReportUtilDelegate: IShakeReportUtilDelegate? = null) : ShakeDetector.Listener {


	companion object {
		const val SHAKES = 2
		const val TIME_TRASH_HOLD = 1000L

		/**
		 * Copies the drawing cache into a new bitmap before the cache is turned off again, so the
		 * returned bitmap does not depend on the view's cache.
		 */
		fun takescreenshot(v: View): Bitmap {
			v.isDrawingCacheEnabled = true
			v.buildDrawingCache(true)
			val b = Bitmap.createBitmap(v.drawingCache)
			v.isDrawingCacheEnabled = false
			return b
		}

		private fun storeScreenshot(bitmap: Bitmap): File? {
			// The file name is the same every time, so each report overwrites the last screenshot.
			// The file is returned whether or not compress succeeded, and sendEmail later checks
			// that it exists and can be read.
			val imageFile = File("${appContext.cacheDir.absolutePath}/Report.jpg")
			var out: OutputStream? = null
			try {
				out = FileOutputStream(imageFile)
				// Use the compress method on the Bitmap object to write image to the OutputStream
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
				out.flush()
			} catch (e: FileNotFoundException) {

			} catch (e: IOException) {

			} finally {
				try {
					out?.close()
				} catch (e: Exception) {

				}

			}

			return imageFile
		}

		fun getInfo(context: Context): String {
			val os = Build.VERSION.RELEASE
			val androidVer = Build.VERSION.SDK_INT.toString()
			val model = Build.MODEL
			val product = Build.PRODUCT
			val device = Build.DEVICE
			val brand = Build.BRAND
			val h = Resources.getSystem().displayMetrics.heightPixels
			val w = Resources.getSystem().displayMetrics.widthPixels
			val id = Build.ID
			val type = Build.TYPE

			val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
			val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
			val applicationId = context.packageName


			val sb = StringBuilder()
			sb.append("OS Version: $os")
			sb.append("\nSDK Version: $androidVer")
			sb.append("\nModel, Product : $model $product")
			sb.append("\nDevice : $device")
			sb.append("\nBrand : $brand")
			// Height comes first: a screen 1080 wide and 2340 tall prints "Display : 2340x1080".
			sb.append("\nDisplay : $h" + "x" + w)
			sb.append("\nID : $id")
			sb.append("\nType : $type")
			sb.append("\nVersion code : $versionCode")
			sb.append("\nVersion name : $versionName")
			sb.append("\nApplication ID : $applicationId")
			sb.append("\n")

			return sb.toString()
		}

	}


	/**
	 * Counts the shakes in the current window. hearShake raises it, and every reset it posts sets
	 * it back to zero.
	 */
	var shake = 0;
	/**
	 * Time of the last report offered. A further burst within TIME_TRASH_HOLD of it is ignored.
	 */
	var lastShakeTime: Date? = null;

	/**
	 * Dialog texts, used only when showDialog is true. dialog reads them at call time, so they can
	 * be changed after construction.
	 */
	var reportTitle: String = "Odeslat Report"
	var reportMessage: String = "Chcete odeslat report?"
	var reportCancel: String = "Odeslání reportu zrušeno"

	init {
		val sensorManager = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager

		// ShakeDetector initialization
		val sd = ShakeDetector(this)
		sd.start(sensorManager)
		// Stopped with its screen, so the listener no longer holds the view and context.
		(context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
			if (event == Lifecycle.Event.ON_DESTROY) sd.stop()
		})
	}

	/**
	 * Each shake schedules its own reset one TIME_TRASH_HOLD later, so SHAKES shakes must come
	 * within that time of the first. Example: shakes at 0 ms and 400 ms bring shake to 2 and
	 * trigger a report. A shake at 1100 ms, after the 0 ms reset, starts counting again from 1.
	 */
	override fun hearShake() {
		shake++

		Handler().postDelayed({
			shake = 0
		}, TIME_TRASH_HOLD);

		if (shake >= SHAKES) {
			val lastDate = lastShakeTime

			if (lastDate != null) {
				// Inside the cool-down the counter is left alone, and the pending reset clears it.
				if (lastDate.time > Date().time - TIME_TRASH_HOLD) {
					return
				}
			}

			dialog(email, storeScreenshot(takescreenshot(screenshotView)))

			// Stamped after dialog returns, so the cool-down runs from the report, not from the
			// first shake.
			lastShakeTime = Date()
			shake = 0
		}
	}

	private fun dialog(recipient: String, screenshot: File?) {
		if (showDialog) {
			context.showYesNoDialog(
				reportTitle,
				reportMessage,
				{ _, _ -> sendEmail(recipient, screenshot) },
				{ _, _ -> context.toast(reportCancel) })
		} else {
			sendEmail(recipient, screenshot)
		}
	}

	/**
	 * The screenshot is required. With no file, or one that cannot be read, this returns before
	 * any intent is started, and the delegate is not called.
	 */
	private fun sendEmail(recipient: String, screenshot: File?) {
		val subject = "Report"
		val message = "Dobrý den, \n\n\n\n\n Zde, prosím, popište závadu:  \n\n\n\n\n" +
				"------------------------\n" + getInfo(context) + "\n " + (reportText ?: "")

		val mIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
		mIntent.data = Uri.parse("mailto:")
		mIntent.type = "text/plain"

		if (screenshot == null) {
			return
		}

		if (!(screenshot.exists() && screenshot.canRead())) {
			return
		}

		val uris = ArrayList<Uri>()
		// The authority must match a FileProvider declared in the manifest, or getUriForFile
		// throws IllegalArgumentException.
		val u = FileProvider.getUriForFile(appContext, "cz.jalmevel.et_kutils.fileprovider", screenshot)

		uris.add(u)

		mIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
		mIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
		mIntent.putExtra(Intent.EXTRA_TEXT, message)
		mIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)

		// A chooser lets the user pick the mail app. The delegate is told once the chooser is
		// launched, not once mail is sent.
		context.startActivity(Intent.createChooser(mIntent, "Select"))

		shakeReportUtilDelegate?.report()
	}
}
