/*
 * Hosts the camera picker fragment and turns view-model events into this activity's result. On
 * first launch onCreate reads PhotoProperties and CameraSettings from the intent extras; when
 * recreated it reads them from the bundle that onSaveInstanceState filled, with the CRASH flag
 * choosing the branch. The fragment is committed by transaction only on first launch. MyViewModel,
 * scoped to this activity, feeds three LiveData streams: counter updates a text view,
 * finishedImagesLive returns images with RESULT_OK, and end finishes with RESULT_CANCELED.
 */
package cz.jalmevel.et_kutils.cameraPicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.showOkDialog

/**
 * Extra key under which the finished images are placed in the result intent.
 */
const val IMAGES_KEY = "returnedList"

const val FINISHED_CODE = 9962
/**
 * PHOTO_PROPERTIES and SETTINGS key the caller's intent extras; the two *_STATE keys and CRASH key
 * the saved instance state bundle.
 */
const val PHOTO_PROPERTIES = "photoProperties"
const val SETTINGS = "setting"
const val CRASH = "crash"
const val PHOTO_PROPERTIES_STATE = "photoPropertiesS"
const val CAMERA_SETTINGS_STATE = "cameraSettingsS"

class CameraActivity : AppCompatActivity() {

    lateinit var cameraPickerFragment: CameraPickerFragment
    lateinit var photoProperties: PhotoProperties
    lateinit var cameraSettings: CameraSettings
    /**
     * True only when onCreate gets a saved state bundle carrying the flag written by
     * onSaveInstanceState.
     */
    var crash = false
    var model: MyViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(this).get(MyViewModel::class.java)
        setContentView(R.layout.camera_activity)

        // A null bundle or an absent key both yield false, so a first launch reads from the
        // intent.
        crash = savedInstanceState?.getBoolean(CRASH) ?: false
        val b = intent.extras
        // Both extras are required; either one missing throws NullPointerException before any
        // fragment is created.
        if (!crash) {
            photoProperties =
                b?.getParcelable(PHOTO_PROPERTIES)
                    ?: throw NullPointerException()
            cameraSettings =
                b?.getParcelable(SETTINGS)
                    ?: throw NullPointerException()

        } else {
            // Recreated activity: restore the values stored in onSaveInstanceState; crash stays
            // true, so the fragment the FragmentManager restored is kept.
            photoProperties =
                savedInstanceState?.getParcelable(PHOTO_PROPERTIES_STATE)
                    ?: throw NullPointerException()
            cameraSettings =
                savedInstanceState?.getParcelable(CAMERA_SETTINGS_STATE)
                    ?: throw NullPointerException()
        }
        // A new instance is built on both paths, so the field is always initialised even when it
        // is not attached.
        try {
            cameraPickerFragment =
                CameraPickerFragment.newInstance(
                    photoProperties,
                    cameraSettings
                )
            // On recreation the instance is left uncommitted, so no second fragment is placed over
            // the restored one.
            if (!crash) {
                savedInstanceState?.remove(CRASH)
                val fragmentManager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                // replace removes whatever fragment already sits in root_container.
                transaction.replace(R.id.root_container, cameraPickerFragment)
                transaction.commit()
            }
        } catch (e: Exception) {
            // A failure while creating or committing the fragment is shown as a dialog; the
            // observers below are still registered.
            showOkDialog(
                "Error",
                e.toString()
            )
        }
        model!!.counter.observe(this, Observer {
            findViewById<TextView>(R.id.textView_counter).text = it.toString()
        })
        // Whatever value is posted becomes the result extra under IMAGES_KEY and closes the
        // activity.
        model!!.finishedImagesLive.observe(this, Observer {
            findViewById<TextView>(R.id.textView_counter).text = "Finishing"
            val intent = Intent()
            intent.putExtra(IMAGES_KEY, it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        model!!.end.observe(this, Observer {
            // Only a non-null value cancels, so a null posted to end is ignored.
            if (it != null) {
                val intent = Intent()
                setResult(Activity.RESULT_CANCELED, intent)
                finish()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PHOTO_PROPERTIES_STATE, photoProperties)
        outState.putParcelable(CAMERA_SETTINGS_STATE, cameraSettings)
        // Makes the next onCreate take the restore branch instead of reading the intent.
        outState.putBoolean(CRASH, true)
    }
}
