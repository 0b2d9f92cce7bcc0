package io.appmaster.demo.ui.screen.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R

/**
 * Bodies of the clickable cards of the settings screen (terms, report a problem, log out); the
 * cards themselves take the click.
 */
@Composable
private fun SettingsCardText(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        fontSize = 16.sp,
        fontWeight = FontWeight.W400
    )
}

internal val termsCardContent: @Composable () -> Unit = {
    SettingsCardText(stringResource(R.string.apm_terms_and_privacy))
}

internal val reportProblemCardContent: @Composable () -> Unit = {
    SettingsCardText(stringResource(R.string.apm_report_problem))
}

internal val logoutCardContent: @Composable () -> Unit = {
    SettingsCardText(stringResource(R.string.apm_logout))
}
