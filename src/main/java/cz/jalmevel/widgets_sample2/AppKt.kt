@file:JvmName("AppKt")

package cz.jalmevel.widgets_sample2

import android.content.Context

/**
 * Works only after App.onCreate has set instance.
 */
val appContext: Context
    get() = cz.jalmevel.widgets_sample2.App.instance.applicationContext
