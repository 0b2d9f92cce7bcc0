/*
 * Renders an image widget whose state comes from a view-model subscription. It derives a chain of
 * size, border, shadow, clip and click modifiers from the BffImage data, and shows either a
 * skeleton while loading or the image inside a BffBackgroundBox. All of this sits inside a
 * fade-and-expand visibility animation. The image bytes are read from ByteArrayCacheManager under
 * bytesKey. One size state is shared by being passed to ImageContent as imageSize and to the
 * background box as size. bffLoad is a separate ImageView helper that enqueues a Coil request with
 * an SVG decoder.
 */
package io.appmaster.ui.component.widget

import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import coil.Coil
import coil.ImageLoader
import coil.decode.SvgDecoder
import coil.request.Disposable
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffClickable
import io.appmaster.ui.util.bffClip
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder

@Composable
fun WidgetRenderData.RenderImage() {
    val renderData = this
    // The subscription is remembered per renderData instance, so it is made once per instance
    // rather than on every recomposition. If subscribeWidget3 returns null, the composable returns
    // here and draws nothing.
    val widget =
        remember(renderData) {
            renderData.viewModel.subscribeWidget3(
                renderData.widgetKey,
                renderData.widgetWrapper,
                renderData,
                runOnCreateAnyway = true
            )
        } ?: return

    val context = LocalContext.current
    // The state holder is remembered, but its value is read on each composition, so widget updates
    // are picked up. A value that is not a BffImage throws ClassCastException.
    val widgetData = remember(widget) { widget.widget }.value as BffImage
    val visible = remember(widget) {
        widget.visible
    }
    val loading = remember(widget) { widget.loading }
    val reload = remember(widget) { widget.reload }
    val bytesKey = remember(widget) { widget.bytesKey }
    // Keyed on both bytesKey and reload, so bumping reload re-reads the cache even when the key is
    // unchanged.
    val bytesData = remember(bytesKey.value, reload.value) { ByteArrayCacheManager.getCachedByteArray(bytesKey.value) }
    val localContext = LocalContext.current
    val density = localContext.resources.displayMetrics.density
    // Size reported by the image content, handed to the background box as its max size
    val imageModifier = remember { mutableStateOf(IntSize(-1, -1)) }
    Log.d("LOGS", "RenderImage:${renderData.widgetKey} bytesData = ${bytesData}")
    // Builds the modifier for the image itself, each step wrapping the previous one. The parent
    // width and height fall back to -1 when absent.
    val modifier = renderData.mainModifier.bffWidgetWidth(
        renderData.parentWidth.let { widgetData.width },
        renderData.parentWidth ?: -1,
        renderData.fillWidth,
        margin = widgetData.margin
    )
    val modifier2 = modifier.bffWidgetHeight(
        widgetData.height,
        renderData.parentHeight ?: -1,
        renderData.fillHeight,
        margin = widgetData.margin
    )
    val modifier3 = modifier2.dashedBorder(widgetData.border, ColorTools.FallbackColor.PRIMARY, renderData.colorTools)
    // The shadow is chained only when the shadow list is non-empty; otherwise the bordered
    // modifier passes through unchanged.
    val modifier4: Modifier = if (widgetData.shadow.isNotEmpty()) {
        modifier3.then(
            Modifier.bffShadow(
                widgetData.shadow,
                renderData.colorTools,
                context.resources.displayMetrics.density,
                widgetData.border
            )
        )
    } else modifier3
    val modifier5 = modifier4.bffClip(widgetData.border.radius)
    // The click handling is attached to the image content rather than to the background box.
    val clickableModifier = modifier5.bffClickable(
        renderData.widgetWrapper,
        renderData.viewModel,
        widgetData.clickable,
        renderData.bpsWidgetKey,
        renderData.defaultItemParams()
    )
    val animEnter = fadeIn(spring(stiffness = Spring.StiffnessHigh))
    val animExit = fadeOut(spring(stiffness = Spring.StiffnessHigh))
    // The 64x64 visibilityThreshold lets the size spring settle once it is within 64 pixels per
    // axis, instead of creeping to the exact size.
    val expand = expandIn(spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64)))
    val shrink = shrinkOut(spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64)))

    // On enter, the fade and expand run together; on exit, the shrink and fade are combined.
    // Neither animation starts until visible.value changes.
    AnimatedVisibility(
        visible = visible.value,
        enter = animEnter.plus(expand),
        exit = shrink.plus(animExit)
    ) {
        // While loading, a skeleton sized by the parent's fixed dimensions takes the image's
        // place.
        if (loading.value) {
            renderData.widgetRender.skeletonRender.render(
                widgetWrapper = renderData.widgetWrapper,
                fixedWidth = renderData.parentWidth,
                fixedHeight = renderData.parentHeight,
                viewModel = renderData.viewModel
            )
        } else {
            // The box modifier adds padding from the parent padding and margin. The content
            // modifier repeats the same width, height and clip without that padding. reload is
            // passed along as a Long.
            BffBackgroundBox(
                background = widgetData.background,
                colorTools = renderData.colorTools,
                widgetKey = renderData.widgetKey,
                viewModel = renderData.viewModel,
                modifier = Modifier
                    .bffPadding(
                        parentPadding = renderData.parentPadding,
                        margin = widgetData.margin
                    )
                    .bffWidgetWidth(
                        width = widgetData.width,
                        parentWidth = renderData.parentWidth ?: -1,
                        fillWidth = renderData.fillWidth,
                        margin = widgetData.margin
                    )
                    .bffWidgetHeight(
                        height = widgetData.height,
                        parentHeight = renderData.parentHeight ?: -1,
                        fillHeight = renderData.fillHeight,
                        margin = widgetData.margin
                    )
                    .bffClip(widgetData.border.radius),
                contentModifier = Modifier
                    .bffWidgetWidth(
                        width = widgetData.width,
                        parentWidth = renderData.parentWidth ?: -1,
                        fillWidth = renderData.fillWidth,
                        margin = widgetData.margin
                    )
                    .bffWidgetHeight(
                        height = widgetData.height,
                        parentHeight = renderData.parentHeight ?: -1,
                        fillHeight = renderData.fillHeight,
                        margin = widgetData.margin
                    )
                    .bffClip(widgetData.border.radius),
                size = imageModifier.value,
                reload = reload.value.toLong()
            ) {
                // Density is passed as weight. The shared size state lets the content set the
                // box's max size.
                ImageContent(
                    bytes = bytesData,
                    image = widgetData,
                    modifier = clickableModifier,
                    weight = density,
                    renderData = renderData,
                    context = context,
                    imageSize = imageModifier
                )
            }
        }
    }
}


/**
 * Loads data into this ImageView through Coil and returns the Disposable from enqueue, which can
 * cancel the request. The default loader is the app-wide Coil loader for the view's context.
 */
fun ImageView.bffLoad(
    data: Any?,
    imageLoader: ImageLoader = Coil.imageLoader(context),
    @DrawableRes placeholder: Int? = null,
    @DrawableRes error: Int? = null,
    builder: ImageRequest.Builder.() -> Unit = {},
): Disposable {
    val requestBuilder = ImageRequest.Builder(context)
        .data(data)
        .target(this)
        .apply {
            placeholder?.let { placeholder(it) }
            error?.let { error(it) }
            builder(this)
        }
        .decoderFactory(SvgDecoder.Factory())
        .listener(
            object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) {}
                override fun onCancel(request: ImageRequest) {}
                override fun onError(request: ImageRequest, result: ErrorResult) { }
                override fun onSuccess(request: ImageRequest, result: SuccessResult) { }
            }
        )

    return imageLoader.enqueue(requestBuilder.build())
}
