/*
 * Shows a text button only when the versioned app mode reports an available update or an error. A
 * click starts the resource loader, and the label is drawn from the same state.
 */
package io.appmaster.ui.core

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.BffAppModeVersioned

internal class UpdateButtonContent(
    private val state: MutableState<BffAppModeVersioned>,
    private val application: CoreApplication,
) {
    @Composable
    operator fun invoke() {
        if (state.value.isUpdateExists() || state.value.isError()) {
            TextButton(onClick = StartResourceLoaderAction(
                application = application,
            )) {
                // The with block supplies the RowScope receiver from the TextButton content, which
                // the extension invoke of the label needs.
                with(UpdateButtonTextContent(state)) { invoke() }
            }
        }
    }
}
