/*
 * Reusable row content that draws a fixed CANCEL label with 8 dp padding, exposed through one
 * shared instance.
 */
package io.appmaster.ui.screen.v4.sheet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CancelLabelLambda {

    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = "CANCEL",
            modifier = Modifier.padding(8.dp)
        )
    }

    companion object {
        val INSTANCE = CancelLabelLambda()
    }
}
