/*
 * Shows the camera preview with two centred white instruction texts over it. The AndroidView
 * inflates the scanner layout through DecoratedBarcodeViewFactory. Its update step,
 * BarcodeViewBinder, hands the views to the fragment and starts decoding. The scanning flag it
 * shares with StartBarcodeDecoding lets decoding begin only once.
 */
package io.appmaster.ui.screen.mod_barcode_scanner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.ui.R

class ScannerOverlayContent(
    private val scanningState: MutableState<Boolean>,
    private val fragment: ModBarcodeScannerScreenFragment
) {

    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The factory runs once to create the view, while the update block runs after creation and
        // again on later recompositions; repeat runs are harmless because StartBarcodeDecoding
        // checks scanningState before starting.
        AndroidView(
            modifier = Modifier.padding(padding),
            factory = DecoratedBarcodeViewFactory,
            update = BarcodeViewBinder(scanningState, fragment)
        )
        // Declared after the AndroidView so the texts draw on top of the camera preview; the
        // Scaffold padding is applied only to the preview, not to this Column.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Main instruction, placed 56dp below the top and inset 36dp on each side.
            Text(
                stringResource(R.string.barcode_scanner_primary_text),
                modifier = Modifier
                    .padding(
                        start = 36.dp,
                        top = 56.dp,
                        end = 36.dp
                    )
                    .fillMaxWidth(),
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            // Secondary hint at 15sp, placed 8dp under the main text with the same side insets.
            Text(
                stringResource(R.string.barcode_scanner_secondary_text),
                modifier = Modifier
                    .padding(
                        start = 36.dp,
                        top = 8.dp,
                        end = 36.dp
                    )
                    .fillMaxWidth(),
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        }
    }
}
