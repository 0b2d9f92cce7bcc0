package io.appmaster.ui.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.appmaster.ui.R
import io.appmaster.ui.util.toComposeColor

/**
 * The demo bottom toolbar: a divider, the row of restart, clear cache (long press resets the app)
 * and close, then whatever content the current state supplies. Restart and clear cache are
 * disabled while the view model reports loading.
 */
@Composable
fun BottomToolbarState.ToolbarLayout(
    title: String,
    application: CoreApplication,
    toolbarHeight: Float,
    content: @Composable () -> Unit,
) {
    val running = application.viewModel.bottomToolbarState
    Column {
        Divider(
            color = "#212121".toComposeColor().copy(alpha = 0.08f)
        )
        Row(
            modifier = Modifier.height(48.dp).fillMaxWidth().background("#F6F6FA".toComposeColor()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            application.DemoBottomToolbarItem(
                Modifier, title, toolbarHeight, "fa-regular fa-rotate-left",
                stringResource(R.string.apm_restart), !running.value, null,
                LaunchRestartAction(application)
            )
            application.DemoBottomToolbarItem(
                Modifier, title, toolbarHeight, "fa-regular fa-eraser",
                stringResource(R.string.clear_cache), !running.value, ResetAppLauncher(application),
                ClearCacheAction(application)
            )
            application.DemoBottomToolbarItem(
                Modifier, "#F8211F", 0.0f, "fa-regular fa-xmark",
                stringResource(R.string.apm_close), false, null, ExitAppAction(application)
            )
        }
        content()
    }
}
