package cz.jalmevel.widgets_sample2

import cz.jalmevel.et_kutils.BaseApp

class App : BaseApp() {
    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        // Reading instance before this line throws UninitializedPropertyAccessException.
        instance = this
    }
}
