/*
 * Shows a snackbar action label as medium-weight text in the theme's secondary color. With a null
 * label, it falls back to the platform OK string in upper case.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import java.util.Locale

@Composable
fun RowScope.SnackbarActionTextContent(label: String?) {
    // Locale.ROOT keeps the upper-casing the same under every device locale, and a supplied label
    // is shown unchanged.
    val actionLabel = label ?: stringResource(id = android.R.string.ok).uppercase(Locale.ROOT)
    Text(
        actionLabel,
        color = MaterialTheme.colors.secondary,
        fontWeight = FontWeight.Medium,
        style = TextStyle(LocalContentColor.current)
    )
}
