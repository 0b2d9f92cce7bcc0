/*
 * Renders a Lottie animation widget in Compose from a subscribed widget state, loading the
 * animation either from cached JSON bytes or from a URL. A single effect drives a shared
 * LottieAnimatable. It first applies any pending frame jump, then plays once or forever,
 * optionally clipped to a frame segment, and clears the playing flag when a finite run ends. The
 * drawing lambda is placed either in a plain Box when the background is color-only, or in
 * BffBackgroundBox, which receives the measured size in dp and a reload flag.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffLottieAnimation
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.BffRoundedCornerShape
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffClickable
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt

/**
 * Composes nothing when the subscription yields null or the widget's visible state is false. The
 * widget value must be a BffLottieAnimation, or the cast throws.
 */
@androidx.compose.runtime.Composable
fun WidgetRenderData.RenderLottieAnimation() {
    val renderData = this
    val key = renderData.widgetKey
    val widgetWrapper = renderData.widgetWrapper
    val context = LocalContext.current
    // Re-subscribes only when renderData changes, so recompositions with the same data reuse the
    // same widget holder.
    val widgetLocal = remember(renderData) { renderData.viewModel.subscribeWidget3(key, widgetWrapper, renderData) }
    widgetLocal?.let { widget ->
        val lottieAnimation = remember(renderData) { widget.widget }.value as BffLottieAnimation
        val enabled = remember(renderData) { widget.enabled }
        val visible = remember(renderData) { widget.visible }
        val isPlaying = remember { widget.isPlaying }
        val bytesKey = remember { widget.bytesKey }
        // Looks the bytes up again whenever the bytesKey state value changes, so a new key swaps
        // the composition source.
        val bytes = remember(bytesKey.value) { ByteArrayCacheManager.getCachedByteArray(bytesKey.value) }
        val reload = remember(widget) { widget.reload }

        // Resolved once for this call site, with TRANSPARENT as the fallback passed to getColor;
        // it is not keyed on the background.
        val background = remember { renderData.colorTools.getColor(lottieAnimation.background.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor() }
        val onlyColor = remember(lottieAnimation.background) { lottieAnimation.background.onlyColor() }
        val density = context.resources.displayMetrics.density
        // Starts at (-1, -1) until the first measurement, and holds dp rather than pixels once
        // measured.
        var componentSize by remember { mutableStateOf(IntSize(-1, -1)) }
        val lottieSegment = remember { widget.lottieSegment }
        val lottieGoTo = remember { widget.lottieGoTo }
        val modifier = renderData.mainModifier
            .bffPadding(renderData.parentPadding, margin = lottieAnimation.margin)
            .bffWidgetWidth(
                lottieAnimation.width,
                renderData.parentWidth ?: -1,
                renderData.fillWidth,
                margin = lottieAnimation.margin
            )
            .bffWidgetHeight(
                lottieAnimation.height,
                renderData.parentHeight ?: -1,
                renderData.fillHeight,
                margin = lottieAnimation.margin
            )
            .then(
                if (!onlyColor) {
                    // Only attached when BffBackgroundBox is used, the only consumer of
                    // componentSize. For example, a 300 px width at density 2.0 becomes 150 dp.
                    Modifier.onSizeChanged { size ->
                        componentSize = IntSize(if (size.width == 0) 0 else (size.width / density).roundToInt(), if (size.height == 0) 0 else (size.height / density).roundToInt())
                    }
                } else Modifier
            )
            .then(
                if (lottieAnimation.shadow.isNotEmpty()) {
                    // Shadow is added only when at least one shadow entry exists, and it is given
                    // the border so it can follow the same outline.
                    Modifier.bffShadow(lottieAnimation.shadow, renderData.colorTools, density, lottieAnimation.border)
                } else Modifier
            )

        // When hidden, the whole subtree leaves composition, which also cancels any running
        // LaunchedEffect.
        if (visible.value) {
            Box(
                modifier = Modifier
                    .bffPadding(padding = lottieAnimation.padding),
                contentAlignment = Alignment.TopStart,
            ) {
                // Shared by both background branches so that loading, playback and styling are
                // defined once.
                val renderLottie = @Composable {
                    // A non-blank animationFile id takes precedence and is turned into a file
                    // endpoint URL. A null or blank id falls back to animationUrl.
                    val url = lottieAnimation.animationFile?.let {
                        if (it.isNotBlank()) {
                            "https://platform.example/api/files/$it/"
                        } else lottieAnimation.animationUrl
                    } ?: lottieAnimation.animationUrl

                    val composition = remember(lottieAnimation, bytes, url) {
                        // Non-empty cached bytes win over the URL and are decoded as UTF-8 JSON.
                        // Null or empty bytes use the URL spec.
                        if (bytes != null && bytes.isNotEmpty()) {
                            LottieCompositionSpec.JsonString(bytes.toString(Charsets.UTF_8))
                        } else {
                            LottieCompositionSpec.Url(url)
                        }
                    }
                    // Kept across recompositions so that playback position and
                    // continueFromPreviousAnimate survive restarts of the effect.
                    val lottieAnimatable = remember { LottieAnimatable() }
                    val compositionResult = rememberLottieComposition(spec = composition)
                    // Any change to these keys cancels the running animate call and starts the
                    // block again from the top.
                    LaunchedEffect(compositionResult.value, isPlaying.value, lottieAnimation.speed, lottieAnimation.loop, lottieGoTo.value, lottieSegment.value) {
                        // While the composition is still loading, the effect does nothing and
                        // waits to be relaunched when the result arrives.
                        val lottieComposition = compositionResult.value ?: return@LaunchedEffect
                        // Jump to the requested frame once, then clear the request
                        lottieGoTo.value?.let { frame ->
                            lottieAnimatable.snapTo(lottieComposition, progress = lottieComposition.getProgressForFrame(frame.toFloat()))
                            // Clearing the request changes an effect key, so the effect relaunches
                            // once with no pending jump and does not snap again.
                            lottieGoTo.value = null
                        }
                        // A frame jump without playback leaves the animatable paused at that
                        // frame.
                        if (isPlaying.value) {
                            val segment = lottieSegment.value
                            // Suspends until the iterations finish. With loop set, IterateForever
                            // means it returns only by cancellation.
                            lottieAnimatable.animate(
                                composition = lottieComposition,
                                iterations = if (lottieAnimation.loop) LottieConstants.IterateForever else 1,
                                speed = lottieAnimation.speed,
                                clipSpec = segment?.let { LottieClipSpec.Frame(it.start, it.end) },
                                continueFromPreviousAnimate = true,
                            )
                            // Reached only after a finite run completes, because cancellation
                            // throws before this line. Resetting the flag lets a later true value
                            // restart playback.
                            isPlaying.value = false
                        }
                    }
                    // Passing a lambda lets LottieAnimation read progress at draw time instead of
                    // recomposing this scope on every frame.
                    val progress = remember { { lottieAnimatable.progress } }
                    val shape = BffRoundedCornerShape(lottieAnimation.border.radius)

                    val animModifier = modifier
                        .clip(shape)
                        .bffClickable(renderData.widgetWrapper, renderData.viewModel, lottieAnimation.clickable, renderData.bpsWidgetKey, renderData.defaultItemParams())
                        .dashedBorder(lottieAnimation.border, ColorTools.FallbackColor.PRIMARY, renderData.colorTools)
                        .background(
                            if (lottieAnimation.background.visible) {
                                // A disabled widget keeps its color but at half opacity, for
                                // example a fully opaque color drawn at 0.5 alpha.
                                if (enabled.value) background else background.copy(alpha = 0.5f)
                            } else Color.Transparent
                        )
                        .then(
                            if (BffBorderStyle.isDoubleBorder(lottieAnimation.border.style)) {
                                // Insets the content by 3 dp for a double border, leaving room for
                                // the inner line drawn by the Spacer below.
                                Modifier.padding(3.dp)
                            } else Modifier
                        )

                    // Unknown or missing values fall back to ContentScale.Fit.
                    val contentScale = when (lottieAnimation.contentScale) {
                        "inside" -> ContentScale.Inside
                        "crop" -> ContentScale.Crop
                        "fill" -> ContentScale.FillBounds
                        "none" -> ContentScale.None
                        else -> ContentScale.Fit
                    }
                    LottieAnimation(
                        modifier = animModifier,
                        composition = compositionResult.value,
                        progress = progress,
                        contentScale = contentScale
                    )
                }

                // A color-only background is painted by animModifier itself, so no measured size
                // or background box is needed.
                if (onlyColor) {
                    Box {
                        renderLottie()
                        if (BffBorderStyle.isDoubleBorder(lottieAnimation.border.style)) {
                            // Drawn over the animation with a 1 dp inset, forming the inner line
                            // of the double border inside the 3 dp gap.
                            Spacer(
                                Modifier.matchParentSize().padding(1.dp)
                                    .bffBorder(lottieAnimation.border.width, lottieAnimation.border.color, ColorTools.FallbackColor.PRIMARY, renderData.colorTools, lottieAnimation.border.radius)
                            )
                        }
                    }
                } else {
                    // Receives the same outer modifier that the animation also uses, plus width
                    // and height constraints for its content, the dp size from onSizeChanged, and
                    // the reload state value.
                    BffBackgroundBox(
                        background = lottieAnimation.background,
                        colorTools = renderData.colorTools,
                        widgetKey = renderData.widgetKey,
                        viewModel = renderData.viewModel,
                        modifier = modifier,
                        contentModifier = Modifier.bffWidgetWidth(
                            lottieAnimation.width,
                            renderData.parentWidth ?: -1,
                            renderData.fillWidth,
                            margin = lottieAnimation.margin
                        )
                            .bffWidgetHeight(
                                lottieAnimation.height,
                                renderData.parentHeight ?: -1,
                                renderData.fillHeight,
                                margin = lottieAnimation.margin
                            ),
                        size = componentSize,
                        reload = reload.value
                    ) {
                        // The content is the same as in the color-only branch, only wrapped by the
                        // background box.
                        renderLottie()
                        if (BffBorderStyle.isDoubleBorder(lottieAnimation.border.style)) {
                            Spacer(
                                Modifier.matchParentSize().padding(1.dp)
                                    .bffBorder(lottieAnimation.border.width, lottieAnimation.border.color, ColorTools.FallbackColor.PRIMARY, renderData.colorTools, lottieAnimation.border.radius)
                            )
                        }
                    }
                }
            }
        }
    }
}
