/*
 * Tests ShakeReportUtil with a shadow accelerometer: shake feeds fifteen strong readings 20 ms
 * apart, two shakes in quick succession ask for a report, and a positive answer starts a chooser
 * for a mail carrying device info and a screenshot and calls the delegate, while a negative answer
 * only shows a toast. Further cases check that the count resets after a second, that reports are
 * spaced a second apart, and that detection stops once the activity is destroyed. Sensor
 * timestamps live in one counter shared by all shakes, so events always move forward in time.
 */
package cz.jalmevel.et_kutils

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper.getMainLooper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShakeReportUtilTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sensors = app.getSystemService(SensorManager::class.java)
    /**
     * Registering the sensor lets ShakeReportUtil find an accelerometer to listen to.
     */
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { shadowOf(sensors).addSensor(it) }
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val screen = activity.window.decorView
    /**
     * Timestamp in nanoseconds, carried across shakes so each event is later than the one before.
     */
    private var nanos = 0L

    /** 300 ms of strong acceleration: one shake for the detector */
    private fun shake() = repeat(15) {
        // 20 ms a step: 15 steps cover 300 ms.
        nanos += 20_000_000
        // (15, 15, 15) has a magnitude of about 26 m/s², well above gravity's 9.81.
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(15f, 15f, 15f)).setTimestamp(nanos).build())
    }

    /**
     * The next activity the test activity started, or null if there is none.
     */
    private fun chooser(): Intent? = shadowOf(activity).nextStartedActivity

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun answer(which: Int) {
        dialog()!!.getButton(which).performClick()
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun shakesSendReport() {
        var reported = 0
        val delegate = object : IShakeReportUtilDelegate { override fun report() { reported++ } }
        // The constructor registers the detector itself; the instance needs no reference here.
        ShakeReportUtil(screen, activity, "Seat 4", shakeReportUtilDelegate = delegate)
        shake()
        shake()
        // The second shake opens the confirmation dialog.
        assertTrue(dialog()!!.isShowing)
        answer(BUTTON_POSITIVE)

        val picker = chooser()!!
        assertEquals(Intent.ACTION_CHOOSER, picker.action)
        // The chooser wraps the mail intent as its EXTRA_INTENT.
        val mail = picker.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        assertArrayEquals(arrayOf("support@vendor.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        val info = ShakeReportUtil.getInfo(activity)
        // The body ends with the device info, then a newline, a space and the extra text.
        assertTrue(text.endsWith(info + "\n Seat 4"))
        val metrics = Resources.getSystem().displayMetrics
        // Display size is written height first, then width.
        assertTrue(info.contains("\nDisplay : ${metrics.heightPixels}x${metrics.widthPixels}\n"))
        assertTrue(info.endsWith("\nApplication ID : cz.jalmevel.widgets_sample2\n"))
        val shot = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
        // The screenshot is saved as Report.jpg in the cache directory and shared through a
        // FileProvider content Uri.
        assertEquals("content://cz.jalmevel.et_kutils.fileprovider/cache/Report.jpg", shot.toString())
        // A FileProvider query with a null projection returns the display name and size columns; a
        // size above 0 shows the file was written.
        app.contentResolver.query(shot, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("Report.jpg", it.getString(0))
            assertTrue(it.getLong(1) > 0)
        }
        // The delegate runs once per sent report.
        assertEquals(1, reported)
    }

    @Test
    fun shakeCountingRules() {
        ShakeReportUtil(screen, activity)
        val asked = { ShadowDialog.getShownDialogs().size }
        shake()
        // One shake is not enough for a report.
        assertEquals(0, asked())
        // the count drops back a second after a shake
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100))
        shake()
        assertEquals(0, asked())
        shake()
        assertEquals(1, asked())
        // no second report within a second of the last one
        shake()
        shake()
        assertEquals(1, asked())
    }

    @Test
    fun detectorStopsWithItsScreen() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        ShakeReportUtil(screen.get().window.decorView, screen.get())
        // Destroying the activity stops the detector, so later shakes open nothing.
        screen.destroy()
        shake()
        shake()
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun declinedReport() {
        var reported = false
        ShakeReportUtil(screen, activity, shakeReportUtilDelegate = object : IShakeReportUtilDelegate { override fun report() { reported = true } })
        shake()
        shake()
        answer(BUTTON_NEGATIVE)
        // Declining shows a Czech toast, starts no chooser and never calls the delegate.
        assertEquals("Odeslání reportu zrušeno", ShadowToast.getTextOfLatestToast())
        assertNull(chooser())
        assertFalse(reported)
    }
}
