/*
 * Shows the localized retry label in upper case with 8 dp vertical padding, inside a button row.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.appmaster.ui.R

@Composable
fun RowScope.ErrorRetryButtonContent() {
    // Kotlin's uppercase() is locale-invariant, so the translated text gets root-locale casing.
    Text(
        text = stringResource(id = R.string.retry).uppercase(),
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp)
    )
}
