/*
 * Renders the localized retry string in upper case as centered, 14sp, medium-weight text. It is an
 * invoke operator on RowScope, so it can be called like a function inside a Row, such as a
 * button's content.
 */
package io.appmaster.ui.screen.barcode_scanner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import io.appmaster.ui.R

object RetryButtonLabel {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = stringResource(R.string.retry).uppercase(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}
