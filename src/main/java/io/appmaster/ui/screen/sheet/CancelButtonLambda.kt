/*
 * Defines the composable row content for a cancel action: the text CANCEL with eight
 * density-independent pixels of padding on every side.
 */
package io.appmaster.ui.screen.sheet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val CancelButtonLambda: @Composable RowScope.() -> Unit = {
    Text("CANCEL", modifier = Modifier.padding(8.dp))
}
