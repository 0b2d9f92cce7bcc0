/*
 * Draws an image widget from cached bytes inside an animated visibility wrapper, and leaves out
 * the content while the widget reports it is loading. The widget subscription supplies state
 * holders for the widget, visibility, loading flag, reload value and cache key. The bytes are
 * looked up in ByteArrayCacheManager under that key and read again whenever the key or reload
 * value changes. A single size state is shared: the background box gets its current value, while
 * the image content gets the state itself.
 */
package io.appmaster.ui.component.v4

import android.util.Log

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize

import io.appmaster.sdk.entity.v4.widget.V4Image
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Clip

@Composable
fun RenderV4Image(
    renderData: V4RenderData,
) {
    val value = remember(renderData) {
        renderData.viewModel.subscribeWidgetV4(
            widgetKey = renderData.widgetKey,
            widgetWrapper = renderData.widgetWrapper,
            data = renderData
        )
    }
    value?.let {
        val context = LocalContext.current
        // Each state holder is remembered per subscription, so a new subscription replaces all of
        // them together.
        val widgetState = remember(value) { value.widget }
        val widget = widgetState.value as V4Image
        val visibleState = remember(value) { value.visible }
        val loadingState = remember(value) { value.loading }
        val reloadState = remember(value) { value.reload }
        val imageBytesKeyState = remember(value) { value.bytesKey }
        // Reading the key and reload values here, outside any remember, makes a change to either
        // one recompose this function and rerun the cache lookup below.
        val imageKey = imageBytesKeyState.value
        val imageReload = reloadState.value
        val imageData = remember(imageKey, imageReload) {
            // Reads the key state, which holds the same value as imageKey in this composition; a
            // missing entry passes on to the content as null bytes.
            ByteArrayCacheManager.getCachedByteArray(imageBytesKeyState.value)
        }
        // Logs on each recomposition under the tag LOGS, with the widget size, flags, cache key
        // and byte count.
        Log.d(
            "LOGS",
            "RenderV4Image: ${renderData.widgetKey}, w=${widget.width}, h=${widget.height}, loading=${loadingState.value}, visible=${visibleState.value}, bytesKey=${imageBytesKeyState.value}, bytesData=${imageData?.size}, "
        )
        // Screen density, passed to the content as its fallbackSize.
        val density = LocalContext.current.resources.displayMetrics.density
        // Starts at -1 by -1 and is remembered without keys, so it survives changes of render data
        // and subscription.
        val contentSize = remember { mutableStateOf(IntSize(-1, -1)) }

        val localModifier = renderData.v4Modifier(mainModifier = renderData.mainModifier, widget = widget)
        AnimatedVisibility(
            modifier = renderData.mainModifier,
            visible = visibleState.value,
            enter = fadeIn(animationSpec = spring(stiffness = 10000f)) +
                expandIn(animationSpec = spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
            exit = shrinkOut(animationSpec = spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) +
                fadeOut(animationSpec = spring(stiffness = 10000f)),
        ) {
            // While loading, the wrapper stays in place but has no content inside it.
            if (!loadingState.value) {
                V4BackgroundBox(
                    background = widget.getBackground(),
                    backgroundColor = widget.getBackgroundColor(),
                    colorTools = renderData.colorTools,
                    widgetKey = renderData.widgetKey,
                    viewModel = renderData.viewModel,
                    modifier = renderData.baseModifier(Modifier.bffPadding(parentPadding = renderData.parentPadding, margin = widget.getMargin()), widget).v4Clip(widget.getRadius()),
                    contentModifier = renderData.baseModifier(Modifier, widget).v4Clip(widget.getRadius()),
                    size = contentSize.value,
                    reload = reloadState.value,
                ) {
                    // RenderV4ImageContent yields an object whose invoke draws the image within
                    // this box scope.
                    RenderV4ImageContent(
                        imageBytes = imageData,
                        containerSize = contentSize,
                        modifier = localModifier,
                        image = widget,
                        renderData = renderData,
                        fallbackSize = density,
                        context = context
                    ).run { invoke() }
                }
            }
        }
    }
}
