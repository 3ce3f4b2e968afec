@file:JvmName("AppKt")

package cz.jalmevel.widgets_sample2

import android.content.Context

/**
 * Works only after App.onCreate has set instance.
 */
fun getAppContext(): Context {
        return cz.jalmevel.widgets_sample2.App.instance.applicationContext
    }
