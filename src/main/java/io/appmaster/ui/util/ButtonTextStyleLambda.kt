/*
 * Lays out button content in a horizontally and vertically centered row, with the Material button
 * typography provided as the ambient text style so text inside picks it up without styling itself.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun ButtonTextStyleLambda(modifier: Modifier, padding: PaddingValues, content: @Composable() RowScope.() -> Unit): Unit {
    ProvideTextStyle(MaterialTheme.typography.button) {
        // Padding is chained after the caller's modifier, so it sits inside any size or background
        // the caller set on it.
        Row(
            modifier = modifier.padding(padding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }
}
