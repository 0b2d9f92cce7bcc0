/*
 * Draws the scanner overlay column. While torchEnabled is true it shows a banner with the
 * apm_invalid_qr_code text. When the fragment reports a flash, it also shows a torch button whose
 * icon state TorchToggleAction switches. The icon string is remembered across recompositions, and
 * TorchToggleAction reads it to decide whether to turn the torch on or off, so the icon and the
 * torch calls stay coupled.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.ui.component.FontAwesomeIconComponent
import java.util.Locale

class QRScannerOverlayContent(
    private val torchEnabled: MutableState<Boolean>,
    private val scannerFragment: DemoQRScannerFragment,
) {
    @Composable
    operator fun invoke() {
        // Starts as the slashed icon whatever the device's torch state is. remember keeps the
        // value across recompositions, but not after the overlay leaves composition.
        val torchIcon = remember { mutableStateOf("fa-light fa-bolt-slash") }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The banner depends on torchEnabled, while the button changes only torchIcon.
            if (torchEnabled.value) {
                Box(
                    modifier = Modifier
                        .padding(bottom = 36.dp)
                        .clip(RoundedCornerShape(100))
                        .background(Color(0xFFFB431B))
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The text is upper-cased with Locale.ROOT so the result does not depend on
                    // the device language.
                    Text(
                        text = stringResource(R.string.apm_invalid_qr_code).uppercase(Locale.ROOT),
                        color = Color.White,
                        fontSize = 15.sp,
                    )
                }
            }

            if (scannerFragment.hasFlash()) {
                // A new TorchToggleAction is built on each recomposition, and every instance
                // shares the same remembered torchIcon state.
                FloatingActionButton(
                    onClick = TorchToggleAction(
                        torchIcon = torchIcon,
                        scannerFragment = scannerFragment,
                    ),
                    modifier = Modifier.size(56.dp),
                    backgroundColor = Color.White.copy(alpha = 0.33f),
                    elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 0.dp),
                ) { FontAwesomeIconComponent(icon = torchIcon.value, size = 22) }
                Spacer(modifier = Modifier.size(44.dp))
            } else {
                // Without a flash, only the 44dp spacer is drawn.
                Spacer(modifier = Modifier.size(44.dp))
            }
        }
    }
}
