/*
 * Reads the State's current Offset on every call, so callers see the latest value rather than a
 * captured one.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

internal class OffsetStateProvider(private val offsetState: State<Offset>) : () -> Offset {
    override fun invoke(): Offset = offsetState.value
}
