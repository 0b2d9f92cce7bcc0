/*
 * Renders a V4 box widget in Compose. It subscribes to the widget's wrapper through the view model
 * and reads its visibility and reload state, then emits a Box that records its own measured size
 * in dp. From the box's height and width settings and the parent's size it works out the space
 * left for children after padding. It passes that space, a shared scroll-state holder and focus
 * requesters to each child renderer. Content is drawn directly, or inside a background box when a
 * background is set, and a double border adds an inset bordered overlay on top.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4Box
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.V4BoxComponent
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffStackChildHeight
import io.appmaster.ui.util.bffStackChildWidth
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

@Composable
fun RenderV4Box(d: V4RenderData) {
    // The subscription is remembered per render data, so it runs again only when d changes. A null
    // wrapper ends this composable without drawing anything.
    val wrapper = remember(d) {
        d.viewModel.subscribeWidgetV4(
            d.widgetKey,
            d.widgetWrapper,
            d
        )
    } ?: return
    val box = remember(wrapper) { wrapper.widget }.value as V4Box
    val enabled = remember(wrapper) { wrapper.enabled }
    val visible by remember(wrapper) { wrapper.visible }
    val reload by remember(wrapper) { wrapper.reload }
    // Recomputed when reload or the background changes. An empty background sends content straight
    // to boxContent, skipping V4BackgroundBox.
    val noBg = remember(reload, box.background) { box.getBackground().isEmpty() }
    // Holds (-1, -1) until the first measure. After that, onSizeChanged stores pixels divided by
    // density and rounded, so 1080 px at density 2.75 becomes 393.
    val layoutState = remember { mutableStateOf(IntSize(-1, -1)) }
    val density = LocalContext.current.resources.displayMetrics.density

    val base = d.mainModifier
    val boxModifier = with(d) { base.v4Modifier(box) }

    // Returning here emits no Box, so a hidden box takes no layout space.
    if (!visible) return

    Box(modifier = boxModifier.onSizeChanged { layoutState.value = IntSize((it.width / density).roundToInt(), (it.height / density).roundToInt()) }, contentAlignment = Alignment.TopStart) {
        val heightUnit = box.getHeight().unit
        val widthUnit = box.getWidth().unit
        
        // Example: a PERCENT height of 50 with a parent height of 800 gives 400. A size of -1.0
        // falls back to the parent height, and any other fixed size is truncated to Int. Root and
        // navbar root stacks pass the full parent height only when the unit is PERCENT.
        val boxHeightForChildren: Int? = when {
            heightUnit == V4Unit.PERCENT -> {
                // For root stack and named navbar root stack, children take full parent size
                if (d.isRootStack || d.isNavbarRootStack) {
                    d.parentHeight
                } else if (d.parentHeight != null && box.getHeight().size != -1.0) {
                    (d.parentHeight * box.getHeight().size / 100).toInt()
                } else null
            }
            box.getHeight().size == -1.0 -> {
                d.parentHeight
            }
            else -> {
                box.getHeight().size.toInt()
            }
        }
        
        // Unlike the height, the root-stack check comes before the unit check, so root stacks pass
        // the parent width whatever the width unit is.
        val boxWidthForChildren: Int? = when {
            // For root stack and named navbar root stack, children take full parent size
            d.isRootStack || d.isNavbarRootStack -> {
                d.parentWidth
            }
            widthUnit == V4Unit.PERCENT -> {
                if (d.parentWidth != null && box.getWidth().size != -1.0) {
                    (d.parentWidth * box.getWidth().size / 100).toInt()
                } else null
            }
            box.getWidth().size == -1.0 -> {
                d.parentWidth
            }
            else -> {
                box.getWidth().size.toInt()
            }
        }

        // Children get the box size minus its padding; a root stack always uses the parent height.
        val parentHeightPx = (if (d.isRootStack) d.parentHeight else boxHeightForChildren)
            ?.let { it - (box.getPadding()[2] + box.getPadding()[0]) }
        // Padding indices 0 and 2 are subtracted from the height and 1 and 3 from the width. For
        // example, a width of 300 with side paddings of 16 and 16 leaves 268. A null size stays
        // null.
        val parentWidthPx = boxWidthForChildren?.let { it - (box.getPadding()[3] + box.getPadding()[1]) }
        // For root stack and named navbar root stack, make box occupy full screen
        val sizeModifier = if (d.isRootStack || d.isNavbarRootStack) {
            Modifier.fillMaxSize()
        } else {
            Modifier.bffStackChildWidth(
                width = box.getWidth(),
                fillWidth = d.fillWidth
            ).bffStackChildHeight(
                height = box.getHeight(),
                fillHeight = d.fillHeight
            )
        }

        // Root stacks fill the whole screen behind their content; other boxes get the shared base
        // modifier built from the widget.
        val backgroundModifier = if (d.isRootStack || d.isNavbarRootStack) {
            Modifier.fillMaxSize()
        } else {
            d.baseModifier(
                modifier = Modifier,
                widget = box
            )
        }

        // The focus requesters are remembered without a key, so the list only reflects the
        // children present at first composition: one requester per focusable input child. The
        // ObjectRef is new on each recomposition, and its element stays null unless vertical
        // scrolling applies.
        val boxContent: @Composable () -> Unit = {
            val focusRequesterList = remember {
                wrapper.v4Children
                    .filter { BffTargetType.V4_ALL_FOCUSABLE_INPUT_WIDGETS.contains(it.type) }
                    .map { it.key to FocusRequester() }
            }
            val scrollStateHolder = Ref.ObjectRef<ScrollState>()
            val paddingModifier = sizeModifier.bffPadding(box.getPadding())
            val scrollMod = if (box.scrollable.isVertical() && box.getHeight().size > -1.0) {
                // Vertical scrolling is added only when the box is marked vertically scrollable
                // and its height size is above -1.0.
                val scroll = rememberScrollState()
                scrollStateHolder.element = scroll
                Modifier.verticalScroll(scroll)
            } else Modifier
            val hScrollMod = if (box.scrollable.isHorizontal() && box.getWidth().size > -1.0) {
                // This horizontal scroll state is not stored in the holder, so children only ever
                // see the vertical one.
                val scroll = rememberScrollState()
                Modifier.horizontalScroll(scroll)
            } else Modifier
            val merged = paddingModifier.then(scrollMod).then(hScrollMod)
            V4BoxComponent(
                modifier = merged,
                items = wrapper.v4Children,
                content = { i, w, m -> V4BoxChildRenderer(
                    data = d,
                    scrollStateRef = scrollStateHolder,
                    groupIdx = parentHeightPx,
                    groupSize = parentWidthPx,
                    focusTargets = focusRequesterList
                )(this, i, w, m) }
            )
        }

        if (noBg) {
            boxContent()
        } else {
            // On the first composition, size is still (-1, -1) because the Box has not been
            // measured yet.
            V4BackgroundBox(
                background = box.getBackground(),
                backgroundColor = box.getBackgroundColor(),
                colorTools = d.colorTools,
                widgetKey = d.widgetKey,
                viewModel = d.viewModel,
                modifier = backgroundModifier,
                contentModifier = backgroundModifier,
                size = layoutState.value,
                reload = reload,
                content = { boxContent() }
            )
        }


        // This branch runs after the content, so the inner border is drawn on top of it.
        if (box.getBorder().style.isDoubleBorder) {
            // The overlay matches the Box's size and is inset by 1 dp, so its border sits just
            // inside the outer border and forms the double line.
            val innerModifier = Modifier
                .matchParentSize()
                .padding(1.dp)
                .v4Border(
                    width = box.getBorder().width,
                    color = d.colorTools.getComposeColor(box.getBorder().color),
                    cornerRadius = box.getRadius()
                )
            Spacer(modifier = innerModifier)
        }
    }
}
