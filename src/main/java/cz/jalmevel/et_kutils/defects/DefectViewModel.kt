/*
 * Holds the defect being edited plus observable device and map positions, kept across
 * configuration changes.
 */
package cz.jalmevel.et_kutils.defects

import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DefectViewModel: ViewModel() {

    var position: MutableLiveData<Location> = MutableLiveData()
    var xyPosition: MutableLiveData<MapBoxPosition> = MutableLiveData()

    var defect: Defect = Defect()
}
