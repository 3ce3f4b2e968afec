package cz.jalmevel.et_kutils

import android.app.Application
import android.content.Context

private lateinit var baseAppContext: Context

/**
 * The application context, set when BaseApp starts; Java reads it as BaseAppKt.getAppContext().
 */
val appContext: Context
    get() = baseAppContext

open class BaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        baseAppContext = applicationContext
    }
}
