/*
 * Builds the contents of the first settings card: four setting rows, each drawn by the fragment's
 * SettingsItem from a localized label and a SettingsParameters key, followed by a full-width text
 * button that clears the cache through the fragment's view model. All state and actions come from
 * the fragment reference, so this class keeps nothing else of its own.
 */
package io.appmaster.demo.ui.screen.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.demo.ui.screen.settings.DemoSettingsFragment.SettingsParameters

internal class SettingsItemsContent(
    private val fragment: DemoSettingsFragment
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Rows appear on screen in the order of these calls; each SettingsParameters key tells
            // SettingsItem which setting the row stands for.
            fragment.SettingsItem(
                stringResource(R.string.apm_push_notifications),
                SettingsParameters.IS_PUSH_NOTIFICATION
            )
            fragment.SettingsItem(
                stringResource(R.string.apm_show_toolbar),
                SettingsParameters.IS_SHOW_TOOLBAR
            )
            fragment.SettingsItem(
                stringResource(R.string.apm_use_cache),
                SettingsParameters.IS_USE_CACHE
            )
            fragment.SettingsItem(
                stringResource(R.string.apm_show_logcat),
                SettingsParameters.IS_SHOW_LOGCAT
            )
            // The whole row width is clickable, not just the text; a new ClearCacheAction is built
            // on each recomposition. The label is shown uppercased whatever case the string
            // resource uses.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = ClearCacheAction(fragment)),
                content = {
                    Text(
                        modifier = Modifier
                            .padding(16.dp)
                            .align(Alignment.CenterStart),
                        text = stringResource(R.string.apm_clear_cache).uppercase(),
                        color = MaterialTheme.colors.primarySurface,
                        fontWeight = FontWeight.Medium,
                        fontSize = 14.sp
                    )
                }
            )
        }
    }
}
