/*
 * Shows a "later" button that dismisses the update prompt while the app mode reports an update or
 * an error.
 */
package io.appmaster.ui.core

import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import io.appmaster.ui.R
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.BffAppModeVersioned

class UpdateBannerContent(
    private val appModeState: MutableState<BffAppModeVersioned>,
    private val application: CoreApplication,
) {
    @Composable
    operator fun invoke() {
        // Nothing is composed unless an update exists or the mode is in error.
        if (!appModeState.value.isUpdateExists() && !appModeState.value.isError()) return

        // Tapping the button sets the view model's can-update flag to false through
        // DismissUpdateAction.
        TextButton(onClick = DismissUpdateAction(application)) { UpdateBannerLabel() }
    }
}

/**
 * The dismiss button's label, in capitals like the update button's.
 */
@Composable
internal fun UpdateBannerLabel() {
    Text(stringResource(R.string.apm_later).uppercase())
}
