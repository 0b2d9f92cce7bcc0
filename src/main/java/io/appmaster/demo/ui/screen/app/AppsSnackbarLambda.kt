/*
 * Shows the apps screen inside a snackbar host. While the view model's app-settings loading flag
 * is true, it shows a full-screen loading indicator. Otherwise it shows the demo screen wrapping
 * swipe-to-refresh content. The snackbar message comes from the view model, and dismissing it runs
 * HideSnackBarAction.
 */
package io.appmaster.demo.ui.screen.app

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.appmaster.demo.R
import io.appmaster.demo.ui.component.DemoScreen
import io.appmaster.ui.component.LoadingComponent
import io.appmaster.ui.component.SnackbarComponent

@Composable
fun AppsSnackbarLambda(fragment: DemoAppsFragment) {
    val state = remember { fragment.viewModel.isLoadingAppSettings }
    val snackBar = remember { fragment.viewModel.snackBar }

    // isBlank hides the snackbar for an empty or whitespace-only message, so "" and "  " both keep
    // it closed.
    SnackbarComponent(
        show = !snackBar.value.isBlank(),
        snackbarMessage = snackBar.value,
        onDismiss = HideSnackBarAction(fragment)
    ) {
        if (state.value) {
            LoadingComponent(
                modifier = Modifier.fillMaxSize(),
                text = stringResource(R.string.apm_loading_data)
            )
        } else {
            DemoScreen(
                viewModel = fragment.viewModelWorkspace,
                title = fragment.appName,
                colorTools = fragment.colorTools,
                true,
            ) {
                SwipeRefreshContent(fragment)
            }
        }
    }
}
