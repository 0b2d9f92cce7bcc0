/*
 * Draws a V4 image inside a Box. When bytes are present, it builds a FrameLayout holding a
 * placeholder view under the main image view. It hosts that layout through AndroidView, with an
 * update callback that receives the bytes, and can overlay a double border. When bytes are absent,
 * it draws an empty Box. That Box's size changes go, with the fallback size, to a handler that
 * shares the containerSize state.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.sdk.entity.v4.widget.V4Image
import io.appmaster.ui.R
import io.appmaster.ui.component.widget.BffImageView
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border

class RenderV4ImageContent(
    private val imageBytes: ByteArray?,
    private val containerSize: MutableState<IntSize>,
    private val modifier: Modifier,
    private val image: V4Image,
    private val renderData: V4RenderData,
    private val fallbackSize: Float,
    private val context: Context
) {

    @Composable
    operator fun BoxScope.invoke() {
        if (imageBytes != null) {
            val imageSize = Size(
                containerSize.value.width.toFloat(),
                containerSize.value.height.toFloat()
            )
            // Each axis becomes MATCH_PARENT when the image's declared size is above -1.0 (0.0
            // included) and WRAP_CONTENT otherwise, for example at -1.0. Because remember has no
            // keys here, a later change of image keeps the first choice.
            val widthM = remember {
                if (image.getWidth().size > -1.0)
                    FrameLayout.LayoutParams.MATCH_PARENT else FrameLayout.LayoutParams.WRAP_CONTENT
            }
            val heightM = remember {
                if (image.getHeight().size > -1.0)
                    FrameLayout.LayoutParams.MATCH_PARENT else FrameLayout.LayoutParams.WRAP_CONTENT
            }
            // A single LayoutParams instance is shared by the frame and both child views, so all
            // three get the same width and height modes.
            val lp = remember { FrameLayout.LayoutParams(widthM, heightM) }
            // Placeholder and main image views stacked in one container, rebuilt when the bytes change
            val frameLayout = remember(imageBytes) {
                FrameLayout(context).apply {
                    layoutParams = lp
                    addView(BffImageView(context).apply {
                        id = R.id.image_view_placeholder
                        layoutParams = lp
                    })
                    // This view is added after the placeholder, so the FrameLayout draws the main
                    // image on top of it.
                    addView(BffImageView(context).apply {
                        id = R.id.image_view
                        layoutParams = lp
                    })
                }
            }
            AndroidView(
                factory = FrameLayoutFactory(
                    frameLayout
                ),
                update = ImageLayoutCallback(imageBytes, image, renderData),
                modifier = modifier.then(
                    if (image.getBorder().style.isDoubleBorder)
                        Modifier.padding(3.dp)
                    else Modifier
                )
            )
            // For a double border, the image is inset by 3dp. This Spacer then draws a second
            // border outline 1dp in from the Box edges, over the gap left around the image.
            if (image.getBorder().style.isDoubleBorder) {
                Spacer(
                    modifier = Modifier
                        .matchParentSize()
                        .padding(1.dp)
                        .v4Border(
                            image.getBorder().width,
                            renderData.colorTools.getComposeColor(image.getBorder().color),
                            image.getRadius()
                        )
                )
            }
        }
        else
            Box(
                modifier = modifier
                    .onSizeChanged(
                        remember(fallbackSize) {
                            // The handler is remembered per fallbackSize, so the same instance is
                            // reused across recompositions until that value changes.
                            SizeScaleHandler(
                                containerSize,
                                fallbackSize
                            )
                        }
                    )
            )
    }
}
