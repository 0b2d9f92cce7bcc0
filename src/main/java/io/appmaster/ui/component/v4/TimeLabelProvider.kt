/*
 * Produces a minutes-and-seconds label from the position state, which is read afresh on every
 * call.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import io.appmaster.ui.app.formatMillisToMinAndSec

internal class TimeLabelProvider(private val position: MutableState<Int>): () -> String {

    override fun invoke() =
        position.value.formatMillisToMinAndSec()
}
