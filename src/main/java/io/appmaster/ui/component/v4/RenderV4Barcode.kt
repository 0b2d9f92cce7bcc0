/*
 * Renders a barcode widget in Compose. It gets the widget's state from the view model through
 * subscribeWidgetV4, animates its visibility, and wraps the content in a background box that
 * applies margin padding and click handling. Inside the box, ZXing's BarcodeEncoder turns the
 * entity's data into a square bitmap, which is shown with the data text underneath if showData is
 * set. If encoding throws, the exception text is shown in red instead of the image.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeEncoder
import io.appmaster.sdk.entity.v4.widget.V4Barcode
import io.appmaster.sdk.entity.v4.widget.V4Barcode2DProperties
import io.appmaster.sdk.entity.v4.widget.V4BarcodeProperties
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Clickable

@Composable
fun V4RenderData.RenderBarcode() {
    // The subscription is remembered per receiver, so it runs once for each V4RenderData instance.
    // A null result ends the function and draws nothing.
    val it = remember(this) { viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this) } ?: return

    // The holder is remembered, but .value is read on every composition, so each recomposition
    // uses the current widget. A value that is not a V4Barcode throws ClassCastException here.
    val entity = remember(this) { it.widget }.value as V4Barcode
    // Its value is handed to the background box as a Long on each composition.
    val reload = remember(it) { it.reload }

    // Both size springs use a 64 by 64 visibility threshold, so expanding and shrinking settle
    // once they are within 64 px in each dimension. Fading uses the same high stiffness.
    AnimatedVisibility(
        visible = it.visible.value,
        modifier = mainModifier,
        enter = fadeIn(spring(stiffness = Spring.StiffnessHigh)) + expandIn(spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64))),
        exit = shrinkOut(spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64))) + fadeOut(spring(stiffness = Spring.StiffnessHigh))
    ) {
        // Margin padding and v4Clickable go only on the outer modifier; the content modifier is
        // the bare base modifier. A click sends bpsWidgetKey as its payload, and only when
        // getClickable() is true.
        V4BackgroundBox(
            background = entity.getBackground(),
            backgroundColor = entity.getBackgroundColor(),
            colorTools = colorTools,
            widgetKey = widgetKey,
            viewModel = viewModel,
            modifier = baseModifier(Modifier, entity).bffPadding(parentPadding, margin = entity.getMargin()).v4Clickable(
                widgetWrapper = widgetWrapper,
                viewModel = viewModel,
                enabled = entity.getClickable(),
                payload = bpsWidgetKey,
                params = defaultItemParams()
            ),
            contentModifier = baseModifier(Modifier, entity),
            contentAlignment = Alignment.Center,
            reload = reload.value.toLong()
        ) {
            // The encoder is created, and the barcode encoded, during composition. This work
            // repeats on every recomposition of this content.
            val barcodeEncoder = BarcodeEncoder()
            // Each when has no else branch, so it must cover every type. Adding a barcode type
            // without adding a branch here will not compile.
            val fmt = if (entity.dimension.is1D) {
                when (entity.type) {
                    V4BarcodeProperties.EAN_8 -> BarcodeFormat.EAN_8
                    V4BarcodeProperties.EAN_13 -> BarcodeFormat.EAN_13
                    V4BarcodeProperties.CODABAR -> BarcodeFormat.CODABAR
                    V4BarcodeProperties.CODE_39 -> BarcodeFormat.CODE_39
                    V4BarcodeProperties.CODE_93 -> BarcodeFormat.CODE_93
                    V4BarcodeProperties.CODE_128 -> BarcodeFormat.CODE_128
                    V4BarcodeProperties.UPC_A -> BarcodeFormat.UPC_A
                    V4BarcodeProperties.UPC_E -> BarcodeFormat.UPC_E
                }
            } else {
                when (entity.type2D) {
                    V4Barcode2DProperties.AZTEC -> BarcodeFormat.AZTEC
                    V4Barcode2DProperties.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
                    V4Barcode2DProperties.PDF417 -> BarcodeFormat.PDF_417
                    V4Barcode2DProperties.QR_CODE -> BarcodeFormat.QR_CODE
                    V4Barcode2DProperties.RSS_14 -> BarcodeFormat.RSS_14
                    V4Barcode2DProperties.RSS_EXPANDED -> BarcodeFormat.RSS_EXPANDED
                    V4Barcode2DProperties.MAXICODE -> BarcodeFormat.MAXICODE
                }
            }
            // The map stays empty for every format except QR_CODE.
            val hints: MutableMap<EncodeHintType, Any> = mutableMapOf()
            // Level H, the highest QR level, is sent as a hint only for QR_CODE.
            if (fmt == BarcodeFormat.QR_CODE) {
                hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            }
            var errorMsg: String? = null
            val bitmap = try {
                // barcodeHeight is passed as both width and height. For example, 200 requests a
                // 200 by 200 bitmap, even for a 1D format.
                barcodeEncoder.encodeBitmap(entity.data, fmt, entity.barcodeHeight, entity.barcodeHeight, hints)
            } catch (e: Exception) {
                // toString gives the exception's class name followed by its message, and this is
                // the text the user sees.
                errorMsg = e.toString()
                null
            }
            if (bitmap != null) {
                Column(
                    modifier = Modifier,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = ""
                    )
                    // The raw data string is shown under the image only when showData is set.
                    if (entity.showData) {
                        Text(text = entity.data, fontSize = 16.sp)
                    }
                }
            } else if (errorMsg != null){
                // The error text is limited to barcodeHeight dp wide and centred inside the box.
                Text(
                    text = errorMsg!!,
                    modifier = Modifier
                        .width(entity.barcodeHeight.dp)
                        .padding(4.dp)
                        .align(Alignment.Center),
                    color = Color.Red,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
