/*
 * Builds the body of the scanner screen. It asks for the camera permission and lays out the
 * preview with the torch row beneath it. It also tells the fragment's view model that the screen
 * is active.
 */
package io.appmaster.ui.screen.mod_barcode_scanner

import android.content.pm.PackageManager
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import io.appmaster.ui.global.onStart

class ScannerScreenContent(private val fragment: ModBarcodeScannerScreenFragment) {

    @Composable
    operator fun invoke(contentPadding: PaddingValues) {

        // Remembered across recompositions and false until decoding starts; the same state object
        // goes to the overlay and StartBarcodeDecoding.
        val scanningState = remember {
            mutableStateOf(false)
        }

        // Ask for the camera permission when it has not been granted yet
        if (ContextCompat.checkSelfPermission(
                fragment.requireActivity().applicationContext,
                android.Manifest.permission.CAMERA
            )
            != PackageManager.PERMISSION_GRANTED
        ) fragment.permissionLauncher?.launch(android.Manifest.permission.CAMERA)

        // The torch row goes in the bottom bar, and the preview overlay fills the remaining space.
        Scaffold(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize(),
            bottomBar = { FlashToggleRow(fragment)() },
            content = { padding -> ScannerOverlayContent(scanningState, fragment)(padding) }
        )

        // Fires onStart only once per fragment, and only after both data and model are present;
        // until then each recomposition checks again.
        if (!fragment.isRouteLoaded &&
            fragment.viewModel.isDataAndModelNotNull()
        ) {
            fragment.isRouteLoaded = true
            fragment.viewModel.onStart()
        }
        // Called on every composition, not just the first.
        fragment.viewModel.changeFragmentStatus(true)
    }
}
