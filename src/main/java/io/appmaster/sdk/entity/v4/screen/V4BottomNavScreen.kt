/*
 * Models a bottom-navigation screen stamped with its creation time, which can take another
 * screen's back-button setting or be copied.
 */
package io.appmaster.sdk.entity.v4.screen

import io.appmaster.sdk.entity.screen.BffBaseScreen
import kotlinx.serialization.Serializable

@Serializable
data class V4BottomNavScreen(
    var currentTimeMillis: Long = System.currentTimeMillis(),
) : BffBaseScreen() {

    fun initBffTabs() {
    }

    fun mergeAll(screen: V4BottomNavScreen): V4BottomNavScreen {
        // A null leaves this screen's flag unchanged.
        if (screen._disableBackButton != null) {
            disableBackButton = screen.disableBackButton
        }
        return this
    }

    fun copy(): V4BottomNavScreen {
        // The new instance gets a fresh creation time, not this one's.
        val target = V4BottomNavScreen()
        // Only base fields that are set are copied over.
        _bps?.let { target.bps = it }
        _disableBackButton?.let { target.disableBackButton = it }
        return target
    }
}
