/*
 * Keeps the camera picker's shared state in LiveData objects that are created lazily on first
 * access and hold no value until a setter runs; each setter writes value directly, so it must be
 * called on the main thread.
 */
package cz.jalmevel.et_kutils.cameraPicker

import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * ViewModel holding the state shared by the camera picker
 */
class MyViewModel: ViewModel() {
    val end:MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val toGal:MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val counter:MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
     val finishedImagesLive: MutableLiveData<ArrayList<Uri>> by lazy {
        MutableLiveData<ArrayList<Uri>>()
    }
     fun setEnd(b: Boolean) {
        end.value = b
    }
    fun setToGal(b: Boolean) {
        toGal.value = b
    }
    /**
     * Replaces the stored list with the one passed in rather than appending to it.
     */
    fun addToFinishedImages(list: ArrayList<Uri>){
        finishedImagesLive.value = list
    }

    fun setCounter(i: Int){
        counter.value = i
    }

}
