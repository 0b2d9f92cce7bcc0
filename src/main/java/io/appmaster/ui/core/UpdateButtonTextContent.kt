/*
 * Draws the upper-cased label of the update button from the versioned app mode state. It
 * recomposes when that state changes.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import io.appmaster.sdk.entity.BffAppModeVersioned
import io.appmaster.ui.R

internal class UpdateButtonTextContent(
    private val state: MutableState<BffAppModeVersioned>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // The error check comes first, so a state that has both an error and an update shows the
        // try-again text. Kotlin's uppercase() ignores the device locale.
        val text = stringResource(if (state.value.isError()) {
            R.string.apm_try_again
        } else R.string.apm_update).uppercase()
        Text(text)
    }
}
