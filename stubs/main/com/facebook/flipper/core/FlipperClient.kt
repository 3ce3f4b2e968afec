// Stand-in for Flipper's client (com.facebook.flipper), whose served build loads an Android native
// library that the JVM under Robolectric cannot load: it keeps the added plugins and the started
// state.
package com.facebook.flipper.core

interface FlipperPlugin

class FlipperClient {
    val plugins = mutableListOf<FlipperPlugin>()
    var isStarted = false
        private set

    fun addPlugin(plugin: FlipperPlugin?) {
        plugins.add(plugin!!)
    }

    fun start() {
        isStarted = true
    }
}
