package io.appmaster.ui.screen.barcode_scanner

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import io.appmaster.sdk.entity.screen.BffBarcodeScannerScreen
import io.appmaster.ui.R
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.component.LoadingComponent
import io.appmaster.ui.global.onBarcodeRead
import io.appmaster.ui.global.onCreate
import io.appmaster.ui.global.onStart
import io.appmaster.ui.screen.mod_barcode_scanner.DecoratedBarcodeViewFactory
import io.appmaster.ui.state.ScreenState

/**
 * Content of the barcode scanner screen: the navbar when shown and the camera view decoding the
 * formats the screen enables (all of them when it names none). A read code goes to the screen's
 * barcode-read trigger; with show_confirmation it is shown first with Retry and Confirm buttons and
 * the camera is paused until one is pressed.
 */
@Composable
fun BarcodeScannerContent(fragment: BarcodeScannerScreenFragment) {
    val viewModel = fragment.viewModel
    when (val state = viewModel.screenStateLiveData.value) {
        is ScreenState.Ready -> {
            val screen: BffBarcodeScannerScreen = state.data
            if (!fragment.isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                viewModel.onCreate()
            }
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) fragment.permissionLauncher?.launch(Manifest.permission.CAMERA)
            val scanned = remember { mutableStateOf<String?>(null) }
            val started = remember { mutableStateOf(false) }
            Column(Modifier.fillMaxSize()) {
                if (screen.showNavbar) {
                    fragment.widgetRender.Render(screen.navbar, true, viewModel = viewModel)
                }
                Box(Modifier.weight(1f)) {
                    AndroidView(
                        modifier = Modifier.fillMaxSize(),
                        factory = DecoratedBarcodeViewFactory,
                        update = { view ->
                            val barcodeView = view.findViewById<DecoratedBarcodeView>(R.id.barcode)
                            fragment.barcodeView = barcodeView
                            fragment.viewfinder = view.findViewById(R.id.zxing_viewfinder_view)
                            if (!started.value) {
                                started.value = true
                                barcodeView.setStatusText("")
                                val formats = screen.formats.filterValues { it }.keys
                                    .map { BarcodeFormat.valueOf(it.name) }
                                    .ifEmpty { BarcodeFormat.values().toList() }
                                barcodeView.setDecoderFactory(DefaultDecoderFactory(formats))
                                barcodeView.decodeContinuous(BarcodeCallback { result ->
                                    if (scanned.value != null || result?.text == null) return@BarcodeCallback
                                    if (screen.showConfirmation) {
                                        scanned.value = result.text
                                        fragment.barcodeView?.pause()
                                    } else {
                                        fragment.barcodeView?.pause()
                                        viewModel.onBarcodeRead(result.text)
                                    }
                                })
                                barcodeView.resume()
                            }
                        }
                    )
                    scanned.value?.let { text ->
                        Column(
                            Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .background(Color.White)
                                .padding(16.dp)
                        ) {
                            Text(text, fontSize = 17.sp)
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                                TextButton(onClick = {
                                    scanned.value = null
                                    fragment.barcodeView?.resume()
                                }) { with(RetryButtonLabel) { invoke() } }
                                TextButton(onClick = {
                                    scanned.value = null
                                    viewModel.onBarcodeRead(text)
                                    fragment.barcodeView?.resume()
                                }) { with(ConfirmButtonLabel) { invoke() } }
                            }
                        }
                    }
                }
            }
            if (!fragment.isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                fragment.isRouteLoaded = true
                viewModel.onStart()
            }
        }
        is ScreenState.Error -> ErrorComponent(message = state.errorMessage, errorType = state.errorType, errorAction = state.retryAction)
        else -> LoadingComponent(modifier = Modifier.fillMaxSize())
    }
}
