/*
 * Builds the environments screen inside a snackbar host that shows whenever the view model's
 * snackbar text is not blank and dismisses through HideSnackBarLambda. While app settings are
 * loading, a full-screen loading indicator takes the place of the content. Once loading ends, it
 * shows the fragment's titled DemoScreen with a back button, and swipe-to-refresh wraps the
 * environment list.
 */
package io.appmaster.demo.ui.screen.environment

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.appmaster.demo.R
import io.appmaster.demo.ui.component.DemoScreen
import io.appmaster.ui.component.LoadingComponent
import io.appmaster.ui.component.SnackbarComponent
import io.appmaster.ui.component.SwipeToRefreshLayout

@Composable
fun SnackbarContent(fragment: DemoEnvironmentsFragment) {
    // Only the holder is remembered, and its value is read further down on each composition.
    val loadingState = remember {
        fragment.viewModel.isLoadingAppSettings
    }

    val snackBar = remember {
        fragment.viewModel.snackBar
    }

    SnackbarComponent(
        show = !(snackBar.value.isBlank()),
        snackbarMessage = snackBar.value,
        onDismiss = HideSnackBarLambda(fragment = fragment)
    ) {
        if (!loadingState.value) {
            DemoScreen(
                viewModel = fragment.viewModelWorkspace,
                title = fragment.projectName,
                colorTools = fragment.colorTools,
                showBackButton = true
            ) {
                val updateState =
                    remember { fragment.viewModel.isUpdate }
                // Pulling down runs ReloadEnvironmentsLambda, and the refresh indicator follows
                // isUpdate rather than the initial loading flag.
                SwipeToRefreshLayout(
                    refreshing = updateState.value,
                    onRefresh = ReloadEnvironmentsLambda(fragment = fragment)
                ) {
                    DemoEnvironmentsContent(fragment = fragment)
                }
            }
        } else {
            LoadingComponent(
                Modifier.fillMaxSize(),
                stringResource(id = R.string.apm_loading_data)
            )
        }
    }
}
