/*
 * Renders a V4 container widget with Jetpack Compose. The widget state is subscribed, and the
 * container's size is resolved from percent or absolute units against the parent size. Padding is
 * subtracted to give the size handed to each child, and the children are laid out in a row or a
 * column. RenderContainer handles sizing, the optional background box and a double-border overlay,
 * then hands off to one of two private renderers. Both renderers link each focusable input child
 * to its own FocusRequester and to the next one in the list, so focus can move forward through the
 * inputs.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4Container
import io.appmaster.sdk.entity.v4.widget.V4Direction
import io.appmaster.sdk.entity.v4.widget.V4HorizontalAlign
import io.appmaster.sdk.entity.v4.widget.V4VerticalAlign
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.aspectRatioReference
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.V4HorizontalListComponent
import io.appmaster.ui.util.V4VerticalListComponent
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffStackChildHeight
import io.appmaster.ui.util.bffStackChildWidth
import io.appmaster.ui.util.v4Border

/**
 * Draws nothing until the subscription yields a widget, or while the widget's visible state is
 * false. The widget's value must be a V4Container, or the cast below throws.
 */
@Composable
fun V4RenderData.RenderContainer() {
    val renderData = this
    // Keyed on renderData, so a new render data instance subscribes again, while recompositions
    // with the same instance reuse the same holder.
    val widget = remember(renderData) {
        renderData.viewModel.subscribeWidgetV4(renderData.widgetKey, renderData.widgetWrapper, renderData)
    }
    if (widget == null) return
    // The remembered object is the state holder, and .value is read on every recomposition, so a
    // changed container is still picked up.
    val container = remember(widget) { widget.widget }.value as V4Container
    val enabled = remember(widget) { widget.enabled }
    val visible = remember(widget) { widget.visible }
    val reloadData = remember(widget) { widget.reload }
    val reload = reloadData.value
    val background = container.getBackground()
    // Recomputed only when the reload value or the background changes. It decides whether the
    // content is wrapped in V4BackgroundBox.
    val isBackgroundEmpty = remember(reload, background) { container.getBackground().isEmpty() }

    // Handed to V4BackgroundBox as its size, starting at IntSize(-1, -1).
    val screenSizeInfo = remember { mutableStateOf(IntSize(-1, -1)) }

    // Unit that selects the percent-of-parent branch in the width and height calculations below.
    val targetAsPrimitiveAxis = V4Unit.PERCENT

    val containerModifier = renderData.v4Modifier(
        renderData.mainModifier,
        container
    )
    if (visible.value) {
        // The aspect ratio applies only to V4 slot wrappers whose ratio is valid. The !! calls
        // rely on isValid implying that both w() and h() are non-null.
        val aspectRatioModifier = if (BffTargetType.isV4Slot(renderData.widgetWrapper.type) && container.aspectRatio.isValid()) {
            val width = container.aspectRatio.w()!!
            val height = container.aspectRatio.h()!!
            Modifier.aspectRatioReference(width.toFloat(), height)
        } else {
            Modifier
        }
        Box(
            modifier = containerModifier.then(aspectRatioModifier)
        ) {
            // For percent units, a root or navbar root stack takes the parent height as is.
            // Otherwise a size of -1 gives null, and any other size gives size * parentHeight /
            // 100, truncated (50% of 800 gives 400). A missing parent height also gives null. For
            // other units, -1 inherits the parent height and any other size is truncated to Int.
            val containerHeight = when (container.getHeight().unit) {
                targetAsPrimitiveAxis -> {
                    if (renderData.isRootStack() || renderData.isNavbarRootStack()) renderData.parentHeight
                    else {
                        if (renderData.parentHeight != null) {
                            if (container.getHeight().size == -1.0) null else (container.getHeight().size.times(
                                renderData.parentHeight!!
                            ).div(100.0)).toInt()
                        } else null
                    }
                }

                else -> {
                    if (container.getHeight().size == -1.0) renderData.parentHeight else (container.getHeight().size.toInt())
                }
            }

            // Unlike the height, the root and navbar root check comes before the unit check. So
            // these stacks take the parent width whatever their unit, while an absolute height on
            // a root stack still uses its own size.
            val containerWidth = if (renderData.isRootStack() || renderData.isNavbarRootStack()) {
                renderData.parentWidth
            } else {
                when (container.getWidth().unit) {
                    targetAsPrimitiveAxis -> {
                        if (renderData.parentWidth != null) {
                            if (container.getWidth().size == -1.0) null else (container.getWidth().size.times(
                                renderData.parentWidth!!
                            ).div(100.0)).toInt()
                        } else null
                    }

                    else -> {
                        if (container.getWidth().size == -1.0) renderData.parentWidth else (container.getWidth().size.toInt())
                    }
                }
            }

            // Subtracts padding entries 1 and 3, the horizontal pair, since 0 and 2 are used for
            // height. For example, width 400 with padding [8, 16, 8, 16] gives 368. A root stack
            // starts from the parent width, and a null width stays null.
            val innerWidth =
                (if (renderData.isRootStack()) renderData.parentWidth else containerWidth)
                    ?.minus(container.getPadding().get(1)
                        .toInt() + container.getPadding()
                        .get(3).toInt())

            // Same as the inner width, using padding entries 0 and 2. For example, height 600 with
            // padding [8, 16, 8, 16] gives 584.
            val innerHeight =
                (if (renderData.isRootStack()) renderData.parentHeight else containerHeight)
                    ?.minus(
                        container.getPadding().get(0).toInt() + container.getPadding()
                            .get(2).toInt()
                    )

            // Root and navbar root stacks fill all the available space. Other containers are sized
            // by their own width and height specs, and the fill flags come from the render data.
            val baseModifier = if (renderData.isRootStack()) {
                Modifier.fillMaxSize()
            } else if (renderData.isNavbarRootStack()) {
                Modifier.fillMaxSize()
            } else {
                Modifier
                    .bffStackChildWidth(container.getWidth(), fillWidth = renderData.fillWidth)
                    .bffStackChildHeight(container.getHeight(), fillHeight = renderData.fillHeight)
            }

            // Used only as the modifier and content modifier of V4BackgroundBox. The plain path
            // does not use it.
            val mainModifier = if (renderData.isRootStack() || renderData.isNavbarRootStack()) {
                Modifier.fillMaxSize()
            } else {
                renderData.baseModifier(Modifier, container)
            }

            // Wrapped in a lambda so the same content can be emitted directly or as
            // V4BackgroundBox's content.
            val containeMainContent: @Composable () -> Unit =  {
                val focusRequesters =
                    remember {
                        // remember has no keys, so this list is built on first composition and
                        // kept. Its order follows v4Children, and that order sets the focus chain
                        // used by the renderers.
                        widget.v4Children.filter { child ->
                            BffTargetType.V4_ALL_FOCUSABLE_INPUT_WIDGETS.contains(
                                child.type
                            )
                        }
                            .map { it.key to FocusRequester() }
                    }
                if (widget.v4Children.isNotEmpty()) {
                    // Any direction other than HORIZONTAL, including the render data's default,
                    // takes the vertical path. Padding is added after the size modifiers, so it
                    // eats into the container's own size.
                    if (container.directionOrDefault(renderData.defaultDirection) == V4Direction.HORIZONTAL) {
                        renderData.RenderV4HorizontalContainer(
                            container = container,
                            widget = widget,
                            modifier = baseModifier.bffPadding(padding = container.getPadding()),
                            list = focusRequesters,
                            innerHeight = innerHeight,
                            innerWidth = innerWidth,
                        )
                    } else {
                        renderData.RenderV4VerticalContainer(
                            container = container,
                            widget = widget,
                            modifier = baseModifier.bffPadding(padding = container.getPadding()),
                            list = focusRequesters,
                            innerHeight = innerHeight,
                            innerWidth = innerWidth,
                        )
                    }
                }
            }
            // Without a background, the content goes straight into the Box. Otherwise
            // V4BackgroundBox draws the background and hosts the content.
            if (isBackgroundEmpty) {
                containeMainContent.invoke()
            } else {
                V4BackgroundBox(
                    background = background,
                    backgroundColor = container.getBackgroundColor(),
                    colorTools = renderData.colorTools,
                    widgetKey = renderData.widgetKey,
                    viewModel = renderData.viewModel,
                    modifier = mainModifier,
                    contentModifier = mainModifier,
                    size = screenSizeInfo.value,
                    reload = reloadData.value,
                    content = {
                        containeMainContent.invoke()
                    }
                )
            }
            // The second line of a double border is a Spacer emitted after the content, so it
            // draws on top. It is matched to the Box's size and inset by 1dp, using the
            // container's corner radius.
            if (container.getBorder().style.isDoubleBorder) {
                Spacer(
                    modifier = Modifier.matchParentSize().padding(1.dp)
                        .v4Border(
                            width = container.getBorder().width,
                            color = renderData.colorTools.getComposeColor(
                                container.getBorder().color
                            ),
                            cornerRadius = container.getRadius()
                        ),
                )
            }
        }
    }
}

/**
 * Lays the children out in a row. Scrolling, cross-axis alignment and spacing come from the
 * container, and each child is rendered through widgetRender with the inner size as its parent
 * size.
 */
@Composable
private fun V4RenderData.RenderV4HorizontalContainer(
    container: V4Container,
    widget: BffWidget,
    modifier: Modifier,
    list: List<Pair<String, FocusRequester>>,
    innerHeight: Int? = null,
    innerWidth: Int? = null,
) {
    val renderData = this
    // A scroll modifier is added only on an axis marked scrollable whose size is not -1. Vertical
    // scrolling is attached before horizontal.
    val containerModifier = modifier.then(
        if (container.scrollable.isVertical() && container.getHeight().size > -1) {
            Modifier.verticalScroll(rememberScrollState())
        } else {
            Modifier
        }
    ).then(
        if (container.scrollable.isHorizontal() && container.getWidth().size > -1) {
            Modifier.horizontalScroll(
                rememberScrollState()
            )
        } else {
            Modifier
        }
    )

    val v4Children = widget.v4Children
    // Vertical alignment sets the row's cross-axis alignment. STRETCH and TOP both fall to Top,
    // and stretching is done instead through the fill-height argument passed to children.
    val contentAlignment = when (container.verticalAlign) {
        V4VerticalAlign.CENTER -> Alignment.CenterVertically
        V4VerticalAlign.BOTTOM -> Alignment.Bottom
        else -> Alignment.Top
    }

    // SPACE_BETWEEN and SPACE_AROUND ignore colGap. Every other value spaces children by colGap
    // and groups them at the end, the centre or the start.
    val arrangement = when (container.horizontalAlign) {
        V4HorizontalAlign.SPACE_BETWEEN -> Arrangement.SpaceBetween
        V4HorizontalAlign.SPACE_AROUND -> Arrangement.SpaceAround
        else -> Arrangement.spacedBy(
            container.colGap.dp, when (container.horizontalAlign) {
                V4HorizontalAlign.END -> Alignment.End
                V4HorizontalAlign.CENTER -> Alignment.CenterHorizontally
                else -> Alignment.Start
            }
        )
    }

    V4HorizontalListComponent(
        containerModifier,
        v4Children,
        arrangement,
        contentAlignment,
        renderData.viewModel,
        { _, wrapper, _ ->
            val focusPair = remember { list.find { it.first == wrapper.key } }
            // The next requester is the entry after this child's own one in the list. It is null
            // for the last focusable child and for children without a requester. With list [a, b,
            // c], child b gets b's requester and c's.
            val nextFocusPair = remember {
                focusPair?.let {
                    val index = list.indexOf(it)
                    if (index < list.size - 1) list[index + 1] else null
                }
            }
            // Nothing is drawn when widgetRender is null. In a row, children never fill the width,
            // and the positional third argument is true only when the vertical alignment is
            // STRETCH.
            renderData.widgetRender?.V4Render(
                widgetWrapper = wrapper,
                fillWidth = false,
                container.verticalAlign == V4VerticalAlign.STRETCH,
                viewModel = renderData.viewModel,
                formKey = renderData.formKey,
                parentWidth = innerWidth,
                parentHeight = innerHeight,
                index = renderData.itemIndex,
                mainModifier = Modifier,
                scrollState = renderData.scrollState,
                focusRequester = focusPair?.second,
                nextFocusRequester = nextFocusPair?.second,
                item = renderData.item,
                model = renderData.model,
                elementHashCode = renderData.listWidgetKey,
                itemPrefix = renderData.itemPrefix
            )
        }
    )
}

/**
 * Lays the children out in a column. A root stack uses a LazyColumn, and any other container uses
 * a scrollable non-lazy list that exposes its vertical scroll state to the children.
 */
@Composable
private fun V4RenderData.RenderV4VerticalContainer(
    container: V4Container,
    widget: BffWidget,
    modifier: Modifier,
    list: List<Pair<String, FocusRequester>>,
    innerHeight: Int? = null,
    innerWidth: Int? = null,
) {
    val renderData = this
    if (renderData.isRootStack()) {
        // The axes swap here: horizontalAlign chooses the column's vertical arrangement (END gives
        // Bottom, CENTER gives CenterVertically), spaced by rowGap unless it is SPACE_BETWEEN or
        // SPACE_AROUND.
        val arrangement = when (container.horizontalAlign) {
            V4HorizontalAlign.SPACE_BETWEEN -> Arrangement.SpaceBetween
            V4HorizontalAlign.SPACE_AROUND -> Arrangement.SpaceAround
            else -> Arrangement.spacedBy(
                container.rowGap.dp, when (container.horizontalAlign) {
                    V4HorizontalAlign.END -> Alignment.Bottom
                    V4HorizontalAlign.CENTER -> Alignment.CenterVertically
                    else -> Alignment.Top
                }
            )
        }
        // In turn, verticalAlign chooses the horizontal alignment. BOTTOM maps to End, CENTER to
        // CenterHorizontally, and anything else to Start.
        val alignment = when (container.verticalAlign) {
            V4VerticalAlign.CENTER -> Alignment.CenterHorizontally
            V4VerticalAlign.BOTTOM -> Alignment.End
            else -> Alignment.Start
        }

        // LazyColumn scrolls by itself, so no scroll modifiers are added on this path, and the
        // container's scrollable setting is not read.
        LazyColumn(
            modifier = modifier,
            verticalArrangement = arrangement,
            horizontalAlignment = alignment,

            content = {
                itemsIndexed(widget.v4Children) { _, wrapper ->
                    // Each child is linked to its own focus requester and to the next focusable one
                    val focusPair = remember { list.find { it.first == wrapper.key } }
                    val nextFocusPair = remember {
                        focusPair?.let {
                            val index = list.indexOf(it)
                            if (index < list.size - 1) list[index + 1] else null
                        }
                    }

                    // In a column, fillWidth is true only for STRETCH vertical alignment, and the
                    // positional third argument is always false.
                    renderData.widgetRender?.V4Render(
                        widgetWrapper = wrapper,
                        fillWidth = container.verticalAlign == V4VerticalAlign.STRETCH,
                        false,
                        viewModel = renderData.viewModel,
                        formKey = renderData.formKey,
                        parentWidth = innerWidth,
                        parentHeight = innerHeight,
                        index = renderData.itemIndex,
                        mainModifier = Modifier,
                        scrollState = renderData.scrollState,
                        focusRequester = focusPair?.second,
                        nextFocusRequester = nextFocusPair?.second,
                        item = renderData.item,
                        model = renderData.model,
                        elementHashCode = renderData.listWidgetKey,
                        itemPrefix = renderData.itemPrefix
                    )
                }
            }
        )
    } else {
        // Captures the remembered vertical scroll state while the modifier is built, before any
        // child renders. It stays null when the container does not scroll vertically.
        var scrollState: ScrollState? = null

        val containerModifier = modifier
            .then(
                if (container.scrollable.isVertical() && container.getHeight().size > -1) {
                    Modifier.verticalScroll(rememberScrollState().apply {
                        scrollState = this
                    })
                } else {
                    Modifier
                }
            )
            .then(
                if (container.scrollable.isHorizontal() && container.getWidth().size > -1) {
                    Modifier.horizontalScroll(
                        rememberScrollState()
                    )
                } else {
                    Modifier
                }
            )

        val v4Children = widget.v4Children
        val arrangement = when (container.horizontalAlign) {
            V4HorizontalAlign.SPACE_BETWEEN -> Arrangement.SpaceBetween
            V4HorizontalAlign.SPACE_AROUND -> Arrangement.SpaceAround
            else -> Arrangement.spacedBy(
                container.rowGap.dp, when (container.horizontalAlign) {
                    V4HorizontalAlign.END -> Alignment.Bottom
                    V4HorizontalAlign.CENTER -> Alignment.CenterVertically
                    else -> Alignment.Top
                }
            )
        }
        val alignment = when (container.verticalAlign) {
            V4VerticalAlign.CENTER -> Alignment.CenterHorizontally
            V4VerticalAlign.BOTTOM -> Alignment.End
            else -> Alignment.Start
        }
        // The children and the alignments match the lazy branch. Only the list component and the
        // added scroll modifiers differ.
        V4VerticalListComponent(
            containerModifier,
            v4Children,
            arrangement,
            alignment,
            renderData.viewModel,
            { _, wrapper, _ ->
                val focusPair = remember { list.find { it.first == wrapper.key } }
                // Same focus chaining as in the row renderer: each child gets the requester after
                // its own one, or null if it is last or has none.
                val nextFocusPair = remember {
                    focusPair?.let {
                        val index = list.indexOf(it)
                        if (index < list.size - 1) list[index + 1] else null
                    }
                }
                // Children receive this container's own scroll state when it scrolls vertically,
                // and the one from the render data otherwise.
                renderData.widgetRender?.V4Render(
                    widgetWrapper = wrapper,
                    fillWidth = container.verticalAlign == V4VerticalAlign.STRETCH,
                    false,
                    viewModel = renderData.viewModel,
                    formKey = renderData.formKey,
                    parentWidth = innerWidth,
                    parentHeight = innerHeight,
                    index = renderData.itemIndex,
                    mainModifier = Modifier,
                    scrollState = scrollState ?: renderData.scrollState,
                    focusRequester = focusPair?.second,
                    nextFocusRequester = nextFocusPair?.second,
                    item = renderData.item,
                    model = renderData.model,
                    elementHashCode = renderData.listWidgetKey,
                    itemPrefix = renderData.itemPrefix
                )
            }
        )
    }
}
