/*
 * Supplies the content of a row-scoped slot, such as a button, that shows a white progress spinner
 * while the shared screen state is Loading, and otherwise the uppercased login label.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.appmaster.demo.R
import io.appmaster.sdk.entity.screen.ScreenState

internal class LoginButtonLabel(
    private val screenState: MutableState<ScreenState<*>>,
) : @Composable (RowScope) -> Unit {

    @Composable
    override operator fun invoke(scope: RowScope) {
        // Reading screenState.value during composition subscribes this slot, so it switches
        // between spinner and label whenever the state value is replaced.
        if (screenState.value is ScreenState.Loading) {
            CircularProgressIndicator(color = Color.White)
        } else {
            Text(
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
                text = stringResource(id = R.string.apm_login).uppercase(),
            )
        }
    }
}
