package cz.jalmevel.widgets_sample2

import android.content.Context
import androidx.fragment.app.FragmentManager
import cz.jalmevel.et_kutils.BaseApp

class App : BaseApp() {
    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        // MainActivity's fragment container is a NestedScrollView, which holds one child: the old
        // state manager removes the outgoing fragment's view before it adds the incoming one.
        FragmentManager.enableNewStateManager(false)
        // Reading instance before this line throws UninitializedPropertyAccessException.
        instance = this
    }
}

/**
 * Works only after App.onCreate has set instance.
 */
val appContext: Context
    get() = App.instance.applicationContext
