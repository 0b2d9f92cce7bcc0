/*
 * Renders an image widget in one of two modes. When bytes are present, it hosts a FrameLayout with
 * two BffImageView layers inside an AndroidView, padded and clipped by the image's padding and
 * border radius, with an optional double-border overlay. When bytes are null, it lays out an empty
 * box and passes that box's size changes to SizeScaler, along with the weight and the shared size
 * state.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.R
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffClip
import io.appmaster.ui.util.bffPadding

@Composable
fun ImageContent(
  bytes: ByteArray?,
  image: BffImage,
  modifier: Modifier,
  weight: Float,
  renderData: WidgetRenderData,
  context: Context,
  imageSize: MutableState<IntSize>,
) {
  // Null bytes take the else branch, which draws no image and only reports the measured size.
  if (bytes != null) {
    Box(
      modifier = Modifier
        .bffPadding(
          padding = image.padding
        )
        .bffClip(image.border.radius),
      contentAlignment = Alignment.TopStart
    ) {
      // This is remembered without keys, so the height mode chosen on first composition stays
      // until this Box leaves composition. A height size of -1 or below means wrap content, and
      // any other value fills the parent. The frame and both child views share this same params
      // object.
      val layoutParams = remember {
        FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          if (image.height.size <= -1) FrameLayout.LayoutParams.WRAP_CONTENT else FrameLayout.LayoutParams.MATCH_PARENT,
        )
      }
      // The frame is rebuilt whenever the bytes key changes, and for a ByteArray that means a
      // different array instance, not different contents.
      val layoutUpdater =
        remember(bytes) {
          FrameLayout(context).apply {
            this.layoutParams = layoutParams
            // The placeholder is added before the image view, so the FrameLayout draws the image
            // view above it.
            addView(BffImageView(context).apply {
              id = R.id.image_view_placeholder
              this.layoutParams = layoutParams
            })
            addView(BffImageView(context).apply {
              id = R.id.image_view
              this.layoutParams = layoutParams
            })
          }
        }
      // The factory returns the prebuilt frame, and the update step receives the current bytes,
      // image and render data.
      AndroidView(
        factory = FrameLayoutFactory(layoutUpdater),
        update = ImageLayoutUpdater(bytes, image, renderData),
        modifier = modifier
          .run {
            // A double border insets the view by 3dp, which leaves room for the border overlay
            // inset by 1dp below.
            if (BffBorderStyle.isDoubleBorder(image.border.style)) {
              padding(3.dp)
            } else {
              this
            }
          },
      )
      // The Spacer comes after the view and matches the Box, so the border is drawn over the image
      // edges. Its color falls back to the primary color.
      if (BffBorderStyle.isDoubleBorder(image.border.style)) {
        Spacer(
          modifier = Modifier
            .matchParentSize()
            .padding(1.dp)
            .bffBorder(
              image.border.width,
              image.border.color,
              ColorTools.FallbackColor.PRIMARY,
              renderData.colorTools,
              image.border.radius
            )
        )
      }
    }
  } else {
    // This is remembered per weight, so a new weight creates a new callback that holds the same
    // size state.
    val onSizeChanged = remember(weight) {
      SizeScaler(imageSize, weight)
    }
    Box(
      modifier = modifier
        .onSizeChanged(onSizeChanged)
    )
  }
}
