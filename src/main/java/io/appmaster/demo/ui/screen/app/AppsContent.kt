/*
 * Renders the apps screen from its state: ready data as the app list, an empty list as a
 * placeholder, errors with a retry action, and any other state as a skeleton.
 */
package io.appmaster.demo.ui.screen.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.demo.ui.component.EmptyAppsComponent
import io.appmaster.sdk.entity.demo.DemoDefaultApp
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.component.ErrorComponent

@Composable
internal fun AppsContent(
    state: MutableState<ScreenState<List<DemoDefaultApp>>>,
    fragment: DemoAppsFragment,
) {
    when (val stateValue = state.value) {
        is ScreenState.Ready -> fragment.DemoAppsComponent(stateValue.data)
        ScreenState.Empty -> EmptyAppsComponent()
        is ScreenState.Error -> ErrorComponent(
            message = stateValue.errorMessage,
            errorType = stateValue.errorType,
            errorAction = RetryLoadAction(fragment),
        )
        else -> fragment.EmptyAppSkeleton()
    }
}
