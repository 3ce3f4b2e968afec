package cz.jalmevel.et_kutils.cameraPicker

import android.content.Context
import android.os.Build
import android.os.Environment

import java.io.File

/**
 * serves as an enum to pick where will the photo be saved
 */
enum class Location {
    /**
     * saves it to the cash of the app, only while the app is intact
     */
    CASH,

    /**
     * saves it to the android device gallery
     */
    EXTERNAL,

    /**
     * saves it to internal storage, good for testing, because you don't need the external permissions
     */
    INTERNAL,

    /**
     * saves it to custom defined path
     */
    CUSTOM;

    /**
     * Gets the correct path for each location.
     *
     * @param context in order to use internal or external path
     * @return the path to the destination
     */
    fun getPath(context: Context):String?{
        var path: String? = null
        when(this){
            CASH -> {
                path = context.cacheDir.absolutePath
            }
            // CUSTOM returns null; the caller has to supply its own path.
            CUSTOM -> {
            }
            EXTERNAL -> {
                // From Q on, this is a relative path for MediaStore, not a filesystem path. Older
                // versions create the folder under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    path = "Pictures/CameraPicker/"
                } else {
                    val file = File(Environment.getExternalStorageDirectory().toString() + "/CameraPicker/")
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                    path = file.absolutePath
                }
            }
            INTERNAL -> {
                val file = File(context.applicationInfo.dataDir+"/camera_picker")
                if(!file.exists()){
                    // mkdir creates only the last folder, which relies on the app data directory
                    // existing.
                    file.mkdir()
                }
                path = file.absolutePath
            }
        }
        return path
    }
}
