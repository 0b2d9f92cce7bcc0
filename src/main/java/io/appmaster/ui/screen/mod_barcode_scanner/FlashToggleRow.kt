/*
 * Draws the bottom row with the torch button, which is shown only when the fragment reports a
 * flash.
 */
package io.appmaster.ui.screen.mod_barcode_scanner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.appmaster.ui.util.FloatingIcon

class FlashToggleRow(private val fragment: ModBarcodeScannerScreenFragment) {

    @Composable
    operator fun invoke() {
        // Holds the icon name across recompositions, starting as the bolt-slash icon;
        // TorchToggleAction receives this state and the fragment so it can change the icon.
        val indicatorRes = remember {
            mutableStateOf("fa-light fa-bolt-slash")
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // With no flash, a 44dp Spacer takes the place of the 44dp button, so the row keeps
            // the same height either way.
            if (fragment.hasFlash()) {
                FloatingIcon(
                    fragment.colorTools,
                    44.dp,
                    22,
                    indicatorRes.value,
                    "#000000",
                    Color.White.copy(alpha = 0.33f),
                    TorchToggleAction(indicatorRes, fragment)
                )
            } else Spacer(Modifier.size(44.dp))
        }
    }
}
