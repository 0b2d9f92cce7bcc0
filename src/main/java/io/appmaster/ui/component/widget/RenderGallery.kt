/*
 * Renders a gallery widget as a grid of remotely loaded, cropped images, or as an empty styled box
 * when it has no items. It subscribes to the widget through the view model, reads the current
 * BffGallery and its visibility from the returned state, and builds one shared frame modifier for
 * margin, border, clipping and background. The frame is measured after layout, and that width
 * drives every tile height, so tiles are laid out again once the real size is known. Each tile's
 * click is handed to GalleryItemClick with its row and slot position.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.Spring.DampingRatioNoBouncy
import androidx.compose.animation.core.Spring.StiffnessHigh
import androidx.compose.animation.core.spring
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffWebImage
import io.appmaster.sdk.entity.widget.BffGallery
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.sdk.entity.widget.attribute.BffGradient
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffBackground
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffClip
import io.appmaster.ui.util.bffCustomGradient
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.dashedBorder

@Composable
fun WidgetRenderData.RenderGallery() {

    // Keyed on the receiver, so the subscription runs once per WidgetRenderData; a null result
    // makes the composable emit nothing.
    val widget = remember(this) {
        viewModel.subscribeWidget3(
            widgetKey,
            widgetWrapper,
            this
        )
    } ?: return

    // Only the state holder is remembered; .value is read on every recomposition, so updated
    // gallery data is picked up. The cast throws if the widget is not a BffGallery.
    val gallery = remember(this) { widget.widget }.value as BffGallery

    val bg: BffGradient = gallery.background.gradient

    // Clipping comes before the fill so the background follows the border radius, and the whole
    // chain is reused by both the grid and the empty branch.
    val boxModifier = mainModifier
        .bffPadding(parentPadding, margin = gallery.margin)
        .dashedBorder(gallery.border, ColorTools.FallbackColor.PRIMARY, colorTools)
        .bffClip(gallery.border.radius)
        .then(
            if (bg.distribution.size < 2) {
                // Fewer than two gradient stops (zero or one) cannot form a gradient, so the plain
                // background colour is used instead.
                Modifier.bffBackground(
                    gallery.background.color,
                    fallbackColor = ColorTools.FallbackColor.ACCENT_TEXT,
                    colorTools = colorTools,
                    cornerRadius = gallery.border.radius
                )
            } else {
                // Two or more stops in the distribution are drawn as a custom gradient with the
                // same corner radius.
                Modifier.bffCustomGradient(
                    bg,
                    colorTools,
                    gallery.border.radius
                )
            }
        )
    // The visible state is cast to Boolean and drives fade plus expand on entry and shrink plus
    // fade on exit. All springs are non-bouncy and stiff, and the 64x64 px size threshold lets the
    // size animation settle early.
    AnimatedVisibility(
        visible = widget.visible.value as Boolean,
        enter = fadeIn(
            animationSpec = spring(
                dampingRatio = DampingRatioNoBouncy,
                stiffness = StiffnessHigh
            )
        ) + expandIn(
            animationSpec = spring(
                dampingRatio = DampingRatioNoBouncy,
                stiffness = StiffnessHigh,
                visibilityThreshold = IntSize(64, 64)
            )
        ),
        exit = shrinkOut(
            animationSpec = spring(
                dampingRatio = DampingRatioNoBouncy,
                stiffness = StiffnessHigh,
                visibilityThreshold = IntSize(64, 64)
            )
        ) + fadeOut(
            animationSpec = spring(
                dampingRatio = DampingRatioNoBouncy,
                stiffness = StiffnessHigh
            )
        )
    ) {
        // The grid is only built when there are items.
        if (gallery.children.isNotEmpty()) {

            // Starts at 0x0, so the first frame uses fallback tile heights until onSizeChanged
            // reports the real size and triggers a recomposition.
            val width = remember { mutableStateOf(IntSize(0, 0)) }

            // The Box lets the double-border overlay stack on top of the Column with matching
            // size.
            Box {
                // onSizeChanged sits outside the 3.dp double-border padding, so the measured width
                // includes that padding.
                Column(boxModifier
                    .onSizeChanged { newSize ->
                        width.value = newSize
                    }
                    .then(
                        if (BffBorderStyle.isDoubleBorder(gallery.border.style)) {
                            // Inner space kept free for the overlay border, which is inset only
                            // 1.dp.
                            Modifier.padding(3.dp)
                        } else {
                            Modifier
                        }
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = if (gallery.children.size >= gallery.itemsPerRow) Alignment.CenterHorizontally else Alignment.Start,
                ) {
                    // When the item list or the per-row count changes, the grid subtree is rebuilt
                    // instead of reusing remembered painters in shifted positions.
                    key(gallery.children, gallery.itemsPerRow) {

                        // Each chunk becomes one Row; for example, 7 items with itemsPerRow 3 give
                        // rows of 3, 3 and 1. chunked throws if itemsPerRow is not positive.
                        val columns = gallery.children.chunked(gallery.itemsPerRow)

                        columns.forEachIndexed { index, list ->
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // index is the row number and index2 the slot within the row.
                                // Items whose attributes are null or do not convert to an image
                                // are skipped.
                                list.forEachIndexed { index2, wrapper ->
                                    wrapper.attributes?.toBffWebImage(viewModel.json)
                                        ?.let { img ->

                                            val itemWidth = with(LocalDensity.current) {
                                                // This is the full measured width of the Column in
                                                // dp, not one tile's width; it is divided per tile
                                                // below.
                                                width.value.width.toDp()
                                            }
                                            val spacing: Dp = 1.5.dp

                                            // Only slots before the last one get the gap. With
                                            // itemsPerRow 3, slots 0 and 1 get 1.5.dp on the end
                                            // and bottom, and slot 2 gets 0.
                                            val addPadding =
                                                if (index2 < gallery.itemsPerRow - 1) spacing
                                                else spacing - spacing

                                            // Once measured, the height is (width - gaps) /
                                            // itemsPerRow, e.g. (300.dp - 3.dp) / 3 = 99.dp.
                                            // Before measurement it is (0 - 10.dp) / n, which is
                                            // negative and falls back to 10.dp. weight(1f) splits
                                            // the row width equally.
                                            Image(
                                                painter = rememberAsyncImagePainter(img.downloadUrl()),
                                                contentDescription = "",
                                                modifier = Modifier
                                                    .padding(end = addPadding, bottom = addPadding)
                                                    .weight(1f)
                                                    .height(
                                                        (itemWidth - if (width.value.width != 0) spacing * (gallery.itemsPerRow - 1) else 10.dp)
                                                            .div(
                                                                gallery.itemsPerRow
                                                            )
                                                            // Non-positive or undefined heights fall back to 10.dp
                                                            .let { if (it.value > 0f) it else 10.dp }
                                                    )
                                                    .clickable(
                                                        onClick = GalleryItemClick(
                                                            gallery,
                                                            this@RenderGallery,
                                                            index,
                                                            index2
                                                        )
                                                    ),
                                                contentScale = ContentScale.Crop
                                            )
                                        }
                                }
                                // Fill the remaining horizontal space for partially filled rows
                                repeat(gallery.itemsPerRow - list.size) {
                                    // For example, a last row holding 1 of 3 items gets 2 weighted
                                    // spacers, so the image keeps a third of the width instead of
                                    // stretching.
                                    Spacer(modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }
                }
                // Declared after the Column, so the border draws on top of the images.
                if (BffBorderStyle.isDoubleBorder(gallery.border.style)) {
                    // matchParentSize makes the overlay take the Box's size without changing how
                    // the Box is measured.
                    Spacer(
                        modifier = Modifier
                            .matchParentSize()
                            .padding(1.dp)
                            .bffBorder(
                                borderWidth = gallery.border.width,
                                borderColor = gallery.border.color,
                                fallbackColor = ColorTools.FallbackColor.PRIMARY,
                                colorTools = colorTools,
                                cornerRadius = gallery.border.radius
                            )
                    )
                }
            }
        } else {
            // An empty gallery still shows the styled frame, with no grid and no measurement.
            Box(modifier = boxModifier)
        }
    }
}
