/*
 * Builds the screen: a Scaffold with TopBarContent on top and ScannerScreenContent in the body,
 * receiving the Scaffold's inner padding.
 */
package io.appmaster.ui.screen.mod_barcode_scanner

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable

class ScannerScaffold(private val fragment: ModBarcodeScannerScreenFragment) {

    @Composable
    operator fun invoke() {
        Scaffold(
            topBar = { TopBarContent(fragment) },
            content = { p -> ScannerScreenContent(fragment)(p) }
        )
    }
}
