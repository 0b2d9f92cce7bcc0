/*
 * Shows the app-wide snackbar from the view model's toast message state. The layout view that
 * hosts the snackbar is shown or hidden to match. Dismissing the snackbar runs ClearToastAction on
 * the application.
 */
package io.appmaster.ui.core

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.appmaster.ui.component.SnackbarComponent

internal class CoreApplicationSnackbarContent(
    private val application: CoreApplication,
) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart) {
            // The state object is fetched once and kept across recompositions. Reading its value
            // below makes this composable recompose whenever the message changes.
            val state = remember { application.viewModel.toastMessage }
            // This runs on every recomposition. Text that is empty or only whitespace sets GONE,
            // so the host view takes no space while no message is shown.
            application.binding?.snackbar?.visibility =
                if (state.value.text.isBlank()) View.GONE else View.VISIBLE
            SnackbarComponent(
                show = state.value.text.isNotBlank(),
                snackbarMessage = state.value.text,
                duration = state.value.timeout,
                onDismiss = ClearToastAction(application),
                actionLabel = state.value.buttonText
            ) {
            }
        }
    }
}
