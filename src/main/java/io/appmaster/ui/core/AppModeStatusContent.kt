/*
 * Renders the body text of the app-mode dialog from the current BffAppModeVersioned held in a
 * Compose MutableState. Reading appModeState.value during composition makes the UI recompose
 * whenever the state is replaced, so the progress text and bar follow the status as it changes.
 * The START status gets a progress layout, and every other status gets a title with an optional
 * description below it.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.entity.BffAppModeStatus
import io.appmaster.sdk.entity.BffAppModeVersioned
import io.appmaster.ui.R

@Composable
fun AppModeStatusContent(appModeState: MutableState<BffAppModeVersioned>) {
    // START is the only status that shows progress; END, ERROR and any other value fall through to
    // the title-and-description branch.
    when (appModeState.value.status) {
        BffAppModeStatus.START -> {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "${stringResource(R.string.apm_loading_resources)}: ${appModeState.value.progress} %",
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(12.dp))
                // Progress is treated as a percentage and scaled to the 0..1 range the indicator
                // takes, so a progress of 45 draws 0.45 of the bar.
                LinearProgressIndicator(
                    progress = appModeState.value.progress / 100.toFloat(),
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    text = stringResource(R.string.apm_loading_resources_desc),
                    fontSize = 12.sp,
                )
            }
        }

        else -> {
            // Statuses other than END and ERROR are shown as a new version being available, with
            // the matching description below.
            val text = when (appModeState.value.status) {
                BffAppModeStatus.END -> stringResource(R.string.apm_completed)
                BffAppModeStatus.ERROR -> stringResource(R.string.apm_error)
                else -> stringResource(R.string.app_mode_new_version_available_title)
            }
            val description = when (appModeState.value.status) {
                // END yields an empty description, so the blank check below shows the title alone.
                BffAppModeStatus.END -> ""
                BffAppModeStatus.ERROR -> appModeState.value.error
                else -> stringResource(R.string.app_mode_new_version_available_desc)
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = text,
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
                // A blank description, as for END or an ERROR with an empty message, drops both
                // the spacer and the second text.
                if (description.isNotBlank()) {
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = description,
                        fontSize = 16.sp,
                    )
                }
            }
        }
    }
}
