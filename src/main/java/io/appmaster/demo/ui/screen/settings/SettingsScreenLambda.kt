/*
 * Draws the settings screen as a composable function object: a Scaffold with the fragment's top
 * bar, and content wrapped in a snackbar component. A remembered boolean decides whether the exit
 * dialog is shown. The same state object goes to the dialog's dismiss action and to
 * SettingsContent.
 */
package io.appmaster.demo.ui.screen.settings

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.appmaster.demo.ui.component.ExitDialogComponent
import io.appmaster.ui.component.SnackbarComponent

class SettingsScreenLambda(private val fragment: DemoSettingsFragment) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Starts false and survives recomposition, so the dialog stays hidden until something sets
        // this state to true.
        val visibleDialog = remember { mutableStateOf(false) }
        if (visibleDialog.value) {
            // The dismiss action is remembered so that each recomposition reuses one instance
            // bound to the same state.
            ExitDialogComponent(LogoutClickAction(fragment), remember { DismissStateAction(visibleDialog) })
        }
        // The snackbar shows only when the view model's snackBar text is non-blank. An empty or
        // spaces-only message keeps it hidden.
        Scaffold(
            topBar = { SettingsTopBarLambda(fragment)() },
            content = { paddingValues ->
                val snackBarState = remember { fragment.viewModel.snackBar }

                SnackbarComponent(
                    false == snackBarState.value.isBlank(),
                    snackBarState.value,
                    onDismiss = HideSnackBarAction(fragment),
                    content = { SettingsContent(paddingValues, fragment, visibleDialog)() }
                )
            }
        )
    }
}
