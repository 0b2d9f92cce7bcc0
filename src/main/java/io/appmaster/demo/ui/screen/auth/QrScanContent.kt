/*
 * Draws the QR scanner screen as a barcode view built by BarcodeViewFactory, followed by a column
 * of centered white heading and instruction texts. The three boolean states are not read here.
 * They go to QrViewBinder, which connects the view to the fragment and the decoder on each update
 * pass, so this class is where screen state and the native view meet.
 */
package io.appmaster.demo.ui.screen.auth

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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.demo.R
import io.appmaster.ui.app.toAnnotatedString

internal class QrScanContent(
    private val fragment: DemoQRScannerFragment,
    private val scanActive: MutableState<Boolean>,
    private val scanResult: MutableState<Boolean>,
    private val scanDone: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The factory builds the view once. The update runs after that and again whenever state it
        // read changes, so the binding code must cope with repeated calls.
        AndroidView(
            factory = BarcodeViewFactory,
            update = QrViewBinder(
                fragment,
                scanActive,
                scanResult,
                scanDone,
            ),
        )

        Column(
            modifier = Modifier.padding(top = 102.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.apm_scan_qr_code),
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = 0.sp,
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(id = R.string.apm_scan_qr_desc_1),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                color = Color.White,
                letterSpacing = 0.sp,
                textAlign = TextAlign.Center,
            )
            // Resources.getText keeps the styling spans of the string resource, which getString
            // would drop. toAnnotatedString converts the result into the AnnotatedString form that
            // this Text overload takes.
            val text: CharSequence = LocalContext.current.resources
                .getText(R.string.apm_scan_qr_desc_2)
            Text(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .fillMaxWidth(),
                color = Color.White,
                fontSize = 14.sp,
                letterSpacing = 0.sp,
                text = text.toAnnotatedString(),
                textAlign = TextAlign.Center,
            )
        }
    }
}
