/*
 * Builds the tail of a playback time label: " / " followed by the state's milliseconds formatted
 * as minutes and seconds.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState

import io.appmaster.ui.app.formatMillisToMinAndSec

class PlaybackDurationLabel(
    private val positionState: MutableState<Int>,
) : () -> String {
    override fun invoke(): String = " / " + positionState.value.formatMillisToMinAndSec()
}
