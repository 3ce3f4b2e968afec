/*
 * Keeps shared UI state as observable holders: two screen modes and a bottom-sheet item, each
 * changed through its setter assigning value.
 */
package cz.jalmevel.widgets_sample2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cz.jalmevel.et_kutils.cameraPicker.SingleLiveEvent
import cz.jalmevel.widgets_sample2.models.BottomSheetItem
import cz.jalmevel.widgets_sample2.models.ScreenMode

class MyViewModel : ViewModel() {
    val myBottomSheetItem =SingleLiveEvent<BottomSheetItem>()
    /**
     * Built on first access.
     */
    val myScreenMode : MutableLiveData<ScreenMode> by lazy {
        MutableLiveData<ScreenMode>()
    }
    fun setScreenMode(screenMode: ScreenMode){
        // Assigning value notifies active observers at once and must run on the main thread.
        myScreenMode.value = screenMode
    }
    val detailsScreenMode : MutableLiveData<ScreenMode> by lazy {
        MutableLiveData<ScreenMode>()
    }
    fun setOptionalScreenMode(screenMode: ScreenMode){
        detailsScreenMode.value = screenMode
    }
    fun setBottomSheetItem(bottomSheetItem: BottomSheetItem?){
        myBottomSheetItem.value = bottomSheetItem
    }
}
