/*
 * Renders a stack widget from the view model as a Compose Box, in a fixed form (RenderStack) and
 * an animated form (RenderStack2), and lays its children out as a row, a wrapping row, a lazy
 * column or a plain column. Both forms subscribe to the widget through subscribeWidget3 and build
 * an outer modifier from margin, size and shadow. They then clip, add click handling, paint the
 * background and border, and work out the size left for the children before calling the horizontal
 * or vertical container. The animated form reads every value from updateTransitionContainer, which
 * drives one transition over the widget's animate flag and animates color, border, radii, size
 * and, through updateTransitionOffset, padding and margin between the old and new stack in the
 * animation data. RenderHorizontalContainer and RenderVerticalContainer turn the stack's align
 * strings into Compose arrangements and alignments and hand each child to the item renderers.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.widget.BffAnimationData
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffStackDirection
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.BffHorizontalListComponent
import io.appmaster.ui.util.BffRoundedCornerShape
import io.appmaster.ui.util.BffVerticalListComponent
import io.appmaster.ui.util.BffWrapHorizontalListComponent
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffClickable
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.bffStackChildHeight
import io.appmaster.ui.util.bffStackChildWidth
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.animation.BffTransition
import io.appmaster.ui.util.animation.animateColor
import io.appmaster.ui.util.animation.animateInt
import io.appmaster.ui.util.animation.bffUpdateTransition
import kotlin.math.roundToInt
import app.ui.render.BffSizeState
import app.ui.render.BorderState
import app.ui.render.ContainerState
import app.ui.render.PaddingMarginState
import app.ui.render.HorizontalListItemLambda
import app.ui.render.VerticalListItemRenderer
import app.ui.render.VerticalListItemsBuilder
import androidx.compose.foundation.layout.Row
import kotlin.jvm.internal.Ref

/**
 * Draws the stack with its static values: sizes, radii, colors and paddings come straight from the
 * BffStack, with no animation.
 */
@Composable
fun WidgetRenderData.RenderStack() {
    // The subscription is keyed on the render data itself, so a new WidgetRenderData subscribes
    // again; a null result means nothing is emitted at all.
    val widget = remember(this) { viewModel.subscribeWidget3(widgetKey, widgetWrapper, this) }
    if (widget != null) {
        // The widget's data is cast to BffStack, so this composable must only be reached for stack
        // widgets or the cast throws.
        val stack = remember(widget) { widget.widget }.value as BffStack
        val enabled = remember(widget) { widget.enabled }
        val visible = remember(widget) { widget.visible }
        val reload = remember(widget) { widget.reload }

        val background = stack.background
        // Recomputed only when the background object changes; a color that cannot be resolved
        // falls back to transparent.
        val backgroundColor = remember(background) {
            colorTools.getColor(stack.background.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
        }
        // When this is true the fill color from .background below is all that is drawn and the
        // children are composed directly; otherwise they go through BffBackgroundBox.
        val backgroundOnlyColor = remember(stack.background) { stack.background.onlyColor() }

        // Pixels per dp for this screen, passed to the shadow so its sizes can be scaled.
        val density = LocalContext.current.resources.displayMetrics.density
        // A size of (-1,-1) stands for "not measured yet"; nothing in RenderStack writes it, so
        // BffBackgroundBox receives (-1,-1) here, while RenderStack2 fills it from onSizeChanged.
        val bgBoxSize = remember { mutableStateOf(IntSize(-1,-1)) }

        // Order matters: the margin is applied first as outer padding, so the width and height
        // rules and the shadow act on the box inside the margin; an unknown parent size is passed
        // on as -1.
        val modifier = mainModifier
            .bffPadding(
                parentPadding = parentPadding,
                margin = stack.margin
            )
            .bffWidgetWidth(
                width = stack.width,
                parentWidth = (parentWidth ?: -1),
                fillWidth = fillWidth,
                margin = stack.margin,
                minWidth = stack.minWidth,
                maxWidth = stack.maxWidth,
                initMinMaxSize = initMinMaxSize
            )
            .bffWidgetHeight(
                height = stack.height,
                parentHeight = (parentHeight ?: -1),
                fillHeight = fillHeight,
                margin = stack.margin,
                minHeight = stack.minHeight,
                maxHeight = stack.maxHeight,
                initMinMaxSize = initMinMaxSize
            )
            .then(if (stack.shadow.isNotEmpty()) Modifier.bffShadow(stack.shadow, colorTools, density, stack.border) else Modifier)
        // A hidden stack emits no Box, so it takes no space in its parent.
        if (visible.value) {
            // Clipping comes before the background and border so the fill is cut to the rounded
            // corners.
            Box(
                modifier = modifier
                    .clip(BffRoundedCornerShape(stack.border.radius))
                    .bffClickable(
                        widgetWrapper = widgetWrapper,
                        viewModel = viewModel,
                        isClickable = stack.clickable,
                        itemId = bpsWidgetKey,
                        itemParams = defaultItemParams()
                    )
                    .background(
                        if (stack.background.visible) {
                            // A disabled stack keeps its color but at half alpha.
                            if (enabled.value) backgroundColor else backgroundColor.copy(alpha = 0.5f)
                        } else Color.Transparent
                    )
                    .dashedBorder(stack.border, ColorTools.FallbackColor.PRIMARY, colorTools)
            ) {
                // For a percent height the pixels come from the parent, e.g. 50% of a parentHeight
                // of 800 gives 400; a size of -1 means take the parent's height; a percent with no
                // parent height, or a percent of -1, gives null.
                var stackHeight: Int? = if (stack.height.unit == BffUnit.PERCENT) {
                    if (!isRootStack && !isNavbarRootStack) {
                        if (parentHeight != null && stack.height.size != -1) (stack.height.size * parentHeight / 100.0).toInt() else null
                    } else parentHeight
                } else if (stack.height.size == -1) parentHeight else stack.height.size
                // Root and navbar root stacks always take the parent's width; other stacks resolve
                // percent, -1 and fixed sizes the same way as the height above.
                var stackWidth: Int? = if (!isRootStack && !isNavbarRootStack) {
                    if (stack.width.unit == BffUnit.PERCENT) {
                        if (parentWidth != null && stack.width.size != -1) (stack.width.size * parentWidth / 100.0).toInt() else null
                    } else if (stack.width.size == -1) parentWidth else stack.width.size
                } else parentWidth
                // For the root stack both dimensions end up as the parent's whatever unit the
                // stack declares, since this and the matching height line override the values
                // above.
                if (isRootStack) stackWidth = parentWidth
                // size left for the children once the stack's own padding is taken off
                val widthNoPadding = stackWidth?.let { it - (stack.padding[1] + stack.padding[3]) }
                if (isRootStack) stackHeight = parentHeight
                // Example: a stackHeight of 400 with padding entries 0 and 2 of 10 and 20 leaves
                // 370 for the children; a null stack size stays null.
                val heightNoPadding = stackHeight?.let { it - (stack.padding[0] + stack.padding[2]) }

                // Root and navbar root children fill the whole box, while a nested stack sizes its
                // children area from its own width and height settings.
                val childModifier = if (isRootStack) Modifier.fillMaxSize()
                else if (isNavbarRootStack) Modifier.fillMaxSize()
                else Modifier
                    .bffStackChildWidth(stack.width, fillWidth = fillWidth)
                    .bffStackChildHeight(stack.height, fillHeight = fillHeight)

                // Same width and height rules as the outer modifier, minus initMinMaxSize, so the
                // background box and its content cover the stack's area; root stacks just fill.
                val backgroundModifier = if (!isRootStack && !isNavbarRootStack) Modifier
                    .bffWidgetWidth(
                        width = stack.width,
                        parentWidth = (parentWidth ?: -1),
                        fillWidth = fillWidth,
                        margin = stack.margin,
                        minWidth = stack.minWidth,
                        maxWidth = stack.maxWidth
                    )
                    .bffWidgetHeight(
                        height = stack.height,
                        parentHeight = (parentHeight ?: -1),
                        fillHeight = fillHeight,
                        margin = stack.margin,
                        minHeight = stack.minHeight,
                        maxHeight = stack.maxHeight
                    )
                else Modifier.fillMaxSize()

                // Defined once and called in either branch below, so the children are laid out the
                // same way with or without BffBackgroundBox.
                val content = @Composable {
                    // One FocusRequester per focusable input child, paired with the child's key;
                    // remember has no key, so the list is built on the first composition only.
                    val inputMap = remember {
                        widget.children.filter {it.elementType  in BffTargetType.ALL_FOCUSABLE_INPUT_WIDGETS  }.map { Pair(it.key, FocusRequester())  }
                    }
                    // A stack with no children draws only its own background and border.
                    if (widget.children.isNotEmpty()) {
                        if (stack.direction == BffStackDirection.HORIZONTAL)
                            // With a double border the children get an extra 3.dp inset, on top of
                            // the stack padding, so they sit clear of the second border line drawn
                            // by the Spacer.
                            RenderHorizontalContainer(
                                stack,
                                widget,
                                childModifier.bffPadding(padding = stack.padding)
                                    .then(if (BffBorderStyle.isDoubleBorder(stack.border.style)) Modifier.padding(3.dp) else Modifier),
                                inputMap,
                                heightNoPadding,
                                widthNoPadding
                            )
                        else RenderVerticalContainer(
                            stack,
                            widget,
                            childModifier.bffPadding(padding = stack.padding)
                                .then(if (BffBorderStyle.isDoubleBorder(stack.border.style)) Modifier.padding(3.dp) else Modifier),
                            inputMap,
                            heightNoPadding,
                            widthNoPadding
                        )
                    }
                }

                // In the color-only case the fill was already painted by .background on the Box,
                // so the content is placed directly.
                if (backgroundOnlyColor)  content()
                else BffBackgroundBox(
                        background = stack.background,
                        colorTools = colorTools,
                        widgetKey = widgetKey,
                        viewModel = viewModel,
                        reload = reload.value.toLong(),
                        modifier = backgroundModifier,
                        contentModifier = backgroundModifier,
                        size = bgBoxSize.value
                    ) {
                        content()
                    }

                // The second line of a double border is drawn after the content, so it sits on
                // top, matching the Box size and inset by 1.dp from the outer dashedBorder.
                if (BffBorderStyle.isDoubleBorder(stack.border.style)) {
                    Spacer(
                        modifier = Modifier
                            .matchParentSize()
                            .padding(1.dp)
                            .bffBorder(
                                stack.border.width,
                                stack.border.color,
                                ColorTools.FallbackColor.PRIMARY,
                                colorTools,
                                stack.border.radius
                            )
                    )
                }
            }
        }
    }
}

/**
 * Draws the stack like RenderStack, but margin, padding, size, radii, border and background color
 * all come from animated values, so a change in the stack's animation data moves smoothly.
 */
@Composable
fun WidgetRenderData.RenderStack2() {
    // Same subscription, cast and state reads as in RenderStack; nothing is drawn when the
    // subscription yields null.
    val widget = remember(this) { viewModel.subscribeWidget3(widgetKey, widgetWrapper, this) }
    if (widget != null) {
        val stack = remember(widget) { widget.widget }.value as BffStack
        val enabled = remember(widget) { widget.enabled }
        val visible = remember(widget) { widget.visible }

        val background = stack.background
        val backgroundColor = remember(background) {
            colorTools.getColor(stack.background.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
        }
        val backgroundOnlyColor = remember(stack.background) { stack.background.onlyColor() }

        val density = LocalContext.current.resources.displayMetrics.density
        val bgBoxSize = remember { mutableStateOf(IntSize(-1, -1)) }

        // Builds the transition for this widget from its animate flag and its animation data,
        // which must hold a BffAnimationData or the cast throws.
        val animState = updateTransitionContainer(this, widget.animate, widget.animationData.value as BffAnimationData)

        // The four animated margins and paddings, both in the index order 0..3 of the stack's own
        // margin and padding lists.
        val margins = listOf(animState.offset.marginStart.value,animState.offset.marginTop.value,animState.offset.marginEnd.value,animState.offset.marginBottom.value)
        val paddings = listOf(animState.offset.paddingStart.value,animState.offset.paddingTop.value,animState.offset.paddingEnd.value,animState.offset.paddingBottom.value)


        // Margins and size use the animated values, passed as POINT sizes; when a background box
        // is used, its measured pixel size is stored in dp, e.g. a width of 300 px at density 2.0
        // becomes 150, and zero stays zero without dividing.
        val modifier = mainModifier
            .bffPadding(
                parentPadding = parentPadding,
                margin = margins
            )
            .bffWidgetWidth(
                width = BffSize(animState.size.width.value,BffUnit.POINT),
                parentWidth = (parentWidth ?: -1),
                fillWidth = fillWidth,
                margin = margins,
                minWidth = stack.minWidth,
                maxWidth = stack.maxWidth,
                initMinMaxSize = initMinMaxSize
            )
            .bffWidgetHeight(
                height = BffSize(animState.size.height.value,BffUnit.POINT),
                parentHeight = (parentHeight ?: -1),
                fillHeight = fillHeight,
                margin = margins,
                minHeight = stack.minHeight,
                maxHeight = stack.maxHeight,
                initMinMaxSize = initMinMaxSize
            )
            .then(if (!backgroundOnlyColor) Modifier.onSizeChanged { s ->
                bgBoxSize.value = IntSize(
                    width = if (s.width == 0) 0 else (s.width / density).roundToInt(),
                    height = if (s.height == 0) 0 else (s.height / density).roundToInt()
                )
            } else Modifier)
            .then(if (stack.shadow.isNotEmpty()) Modifier.bffShadow(stack.shadow, colorTools, density, stack.border) else Modifier)
        // Each corner takes its animated size but keeps the unit of the current stack's radius at
        // the same index, so the radius list must hold four entries.
        val radius = listOf(
            BffSize(animState.border.topStart.value, stack.border.radius[0].unit),
            BffSize(animState.border.topEnd.value, stack.border.radius[1].unit),
            BffSize(animState.border.bottomStart.value, stack.border.radius[2].unit),
            BffSize(animState.border.bottomEnd.value, stack.border.radius[3].unit)
        )
        // A hidden stack emits nothing, but the transition above keeps running, since it is set up
        // before this check.
        if (visible.value) {
            // Unlike RenderStack the animated padding is applied on the Box itself, after the
            // border, so the children area below is not padded again.
            Box(
                modifier = modifier
                    .clip(BffRoundedCornerShape(radius))
                    .bffClickable(
                        widgetWrapper = widgetWrapper,
                        viewModel = viewModel,
                        isClickable = stack.clickable,
                        itemId = bpsWidgetKey,
                        itemParams = defaultItemParams()
                    )
                    .background(
                        if (stack.background.visible) {
                            // The background fill follows the animated color; disabled stacks show
                            // it at half alpha.
                            if (enabled.value) animState.backgroundColor.value else animState.backgroundColor.value.copy(alpha = 0.5f)
                        } else Color.Transparent
                    )
                    .dashedBorder(
                        width = animState.border.width.value,
                        color = animState.border.color.value,
                        cornerRadius = radius,
                        style = stack.border.style
                    )
                    .bffPadding(padding = paddings)
            ) {
                // The children's size is worked out by the same rules as in RenderStack, from the
                // stack's static width, height and padding rather than the animated ones.
                var stackHeight: Int? = if (stack.height.unit == BffUnit.PERCENT) {
                    if (!isRootStack && !isNavbarRootStack) {
                        if (parentHeight != null && stack.height.size != -1) (stack.height.size * parentHeight / 100.0).toInt() else null
                    } else parentHeight
                } else if (stack.height.size == -1) parentHeight else stack.height.size
                var stackWidth: Int? = if (!isRootStack && !isNavbarRootStack) {
                    if (stack.width.unit == BffUnit.PERCENT) {
                        if (parentWidth != null && stack.width.size != -1) (stack.width.size * parentWidth / 100.0).toInt() else null
                    } else if (stack.width.size == -1) parentWidth else stack.width.size
                } else parentWidth
                if (isRootStack) stackWidth = parentWidth
                // size left for the children once the stack's own padding is taken off
                val widthNoPadding = stackWidth?.let { it - (stack.padding[1] + stack.padding[3]) }
                if (isRootStack) stackHeight = parentHeight
                val heightNoPadding = stackHeight?.let { it - (stack.padding[0] + stack.padding[2]) }

                // A horizontal root stack scrolls vertically, using the shared scrollState when one
                // is given and a state of its own otherwise. A vertical root stack scrolls through
                // its LazyColumn.
                val childModifier = if (isRootStack) Modifier.fillMaxSize().then(if (stack.direction == BffStackDirection.HORIZONTAL) Modifier.verticalScroll(scrollState ?: rememberScrollState()) else Modifier)
                else if (isNavbarRootStack) Modifier.fillMaxSize()
                else Modifier
                    .bffStackChildWidth(BffSize(animState.size.width.value, BffUnit.POINT), fillWidth = fillWidth)
                    .bffStackChildHeight(BffSize(animState.size.height.value, BffUnit.POINT), fillHeight = fillHeight)

                // Matches the outer modifier's animated width and height, including
                // initMinMaxSize, so the background box tracks the animation; root stacks just
                // fill.
                val backgroundModifier = if (!isRootStack && !isNavbarRootStack) Modifier
                    .bffWidgetWidth(
                        width = BffSize(animState.size.width.value,BffUnit.POINT),
                        parentWidth = (parentWidth ?: -1),
                        fillWidth = fillWidth,
                        margin = margins,
                        minWidth = stack.minWidth,
                        maxWidth = stack.maxWidth,
                        initMinMaxSize = initMinMaxSize
                    )
                    .bffWidgetHeight(
                        height = BffSize(animState.size.height.value,BffUnit.POINT),
                        parentHeight = (parentHeight ?: -1),
                        fillHeight = fillHeight,
                        margin = margins,
                        minHeight = stack.minHeight,
                        maxHeight = stack.maxHeight,
                        initMinMaxSize = initMinMaxSize
                    )
                else Modifier.fillMaxSize()

                // Same per-child focus list and direction switch as in RenderStack.
                val content = @Composable {
                    val inputMap = remember {
                        widget.children.filter {it.elementType  in BffTargetType.ALL_FOCUSABLE_INPUT_WIDGETS  }.map { Pair(it.key, FocusRequester()) }
                    }
                    if (widget.children.isNotEmpty()) {
                        if (stack.direction == BffStackDirection.HORIZONTAL)
                            // Only the 3.dp double-border inset is added here, since the padding
                            // is already on the Box.
                            RenderHorizontalContainer(
                                stack,
                                widget,
                                childModifier.then(if (BffBorderStyle.isDoubleBorder(stack.border.style)) Modifier.padding(3.dp) else Modifier),
                                inputMap,
                                heightNoPadding,
                                widthNoPadding
                            )
                        else RenderVerticalContainer(
                            stack,
                            widget,
                            childModifier.then(if (BffBorderStyle.isDoubleBorder(stack.border.style)) Modifier.padding(3.dp) else Modifier),
                            inputMap,
                            heightNoPadding,
                            widthNoPadding
                        )
                    }
                }

                // Color-only backgrounds skip BffBackgroundBox; otherwise it gets the dp size
                // recorded by onSizeChanged, which is (-1,-1) until the first measure.
                if (backgroundOnlyColor) content()
                else BffBackgroundBox(
                    background = stack.background,
                    colorTools = colorTools,
                    widgetKey = widgetKey,
                    viewModel = viewModel,
                    modifier = backgroundModifier,
                    contentModifier = backgroundModifier,
                    size = bgBoxSize.value
                ) {
                    content()
                }

                // The inner line of a double border uses the animated width and color and the
                // animated radii, so both lines move together.
                if (BffBorderStyle.isDoubleBorder(stack.border.style)) {
                    Spacer(
                        modifier = Modifier
                            .matchParentSize()
                            .padding(1.dp)
                            .bffBorder(animState.border.width.value, animState.border.color.value, radius)
                    )
                }
            }
        }
    }
}

/**
 * Sets up one boolean transition and derives every animated stack value from it, each with the new
 * stack as its target when the flag is true and the old stack when it is false. The returned
 * ContainerState is remembered per transition and holds the animation states themselves, so
 * reading their value gives the current frame.
 */
@Composable
fun updateTransitionContainer(data: WidgetRenderData, animateState: MutableState<Boolean>, animationData: BffAnimationData): ContainerState {
    // The flag held in animateState is the transition's target state.
    val transition = bffUpdateTransition(
        transitionState = animateState,
        label = "box state"
    ) {
        // The callback makes the old stack equal the new one and flips the flag. With the flag at
        // true and targets taken from new, it moves old to new and sets the flag to false, whose
        // targets now read the same stack, so nothing moves until fresh data arrives.
        animationData.old = animationData.new
        animateState.value = !animateState.value
    }
    // A missing or non-stack new value falls back to a default BffStack, and a missing old value
    // falls back to new, so both ends are equal and nothing animates.
    val newStack = animationData.new as? BffStack ?: BffStack()
    val prev = animationData.old as? BffStack ?: newStack
    // The background color target depends only on the flag: true resolves the new stack's color,
    // false the previous one's, both falling back to transparent.
    val backgroundColorAnimS = transition.animateColor(label = "backgroundColor") { state ->
        when (state.value) {
            true -> data.colorTools.getColor(newStack.background.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
            false -> data.colorTools.getColor(prev.background.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
        }
    }

    // border

    val newBorderStack = animationData.new as? BffStack ?: BffStack()
    val oldBorderStack = animationData.old as? BffStack ?: newBorderStack
    // Border width in whatever integer units the stack stores, animated between the old and new
    // border.
    val borderWidthAnimS = transition.animateInt(label = "borderWidth") { state ->
        when (state.value) {
            true -> newBorderStack.border.width
            false -> oldBorderStack.border.width
        }
    }

    // The border color falls back to transparent when it cannot be resolved, unlike the PRIMARY
    // fallback used by RenderStack.
    val borderColorAnimS = transition.animateColor(label = "borderColor") { state ->
        when (state.value) {
            true -> data.colorTools.getColor(newBorderStack.border.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
            false -> data.colorTools.getColor(oldBorderStack.border.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
        }
    }

    // These four animate the corner radius sizes, at indices 0..3 of the border radius list.
    val topStartAnimS = transition.animateInt(label = "topStart") { state ->
        when (state.value) {
            // Each corner reads a fixed index, so both stacks' radius lists must have at least
            // four entries.
            true -> newBorderStack.border.radius[0].size
            false -> oldBorderStack.border.radius[0].size
        }
    }
    val topEndAnimS = transition.animateInt(label = "topEnd") { state ->
        when (state.value) {
            true -> newBorderStack.border.radius[1].size
            false -> oldBorderStack.border.radius[1].size
        }
    }
    val bottomStartAnimS = transition.animateInt(label = "bottomStart") { state ->
        when (state.value) {
            true -> newBorderStack.border.radius[2].size
            false -> oldBorderStack.border.radius[2].size
        }
    }
    val bottomEndAnimS = transition.animateInt(label = "bottomEnd") { state ->
        when (state.value) {
            true -> newBorderStack.border.radius[3].size
            false -> oldBorderStack.border.radius[3].size
        }
    }

    // Built once per transition; it keeps references to the six animation states rather than their
    // current values.
    val borderAnimationState = remember(transition) {
        BorderState(
            borderWidthAnimS,borderColorAnimS,topStartAnimS,topEndAnimS,bottomStartAnimS,bottomEndAnimS
        )
    }

    val newSizeStack = animationData.new as? BffStack ?: BffStack()
    val oldSizeStack = animationData.old as? BffStack ?: newSizeStack
    // Width and height targets are resolved to absolute numbers against the parent's size, or
    // against 0 when the parent's size is unknown.
    val widthAnimS = transition.animateInt(label = "width") { state ->
        when (state.value) {
            true -> newSizeStack.width.getAbsValue(data.parentWidth ?: 0)
            false -> oldSizeStack.width.getAbsValue(data.parentWidth ?: 0)
        }
    }
    val heightAnimS = transition.animateInt(label = "height") { state ->
        when (state.value) {
            true -> newSizeStack.height.getAbsValue(data.parentHeight ?: 0)
            false -> oldSizeStack.height.getAbsValue(data.parentHeight ?: 0)
        }
    }

    // Keeps the two size animations together, remembered per transition like the border state.
    val sizeState = remember(transition) { BffSizeState(widthAnimS,heightAnimS) }

    // Padding and margin animate on the same transition, so they start and finish with size and
    // color.
    val offsetState = updateTransitionOffset(transition, animationData)

    // The returned state is created once per transition; later frames reuse it and only the inner
    // animation values change.
    return remember(transition) { ContainerState(sizeState,backgroundColorAnimS,borderAnimationState,offsetState) }
}

/**
 * Lays the children out in a row, either wrapping onto new lines when flexWrap is set or as a
 * single row. A row only scrolls when the stack is scrollable and its width size is above -1.
 */
@Composable
internal fun WidgetRenderData.RenderHorizontalContainer(
    container: BffStack,
    element: BffWidget,
    modifier: Modifier,
    inputMap : List<Pair<String,FocusRequester>>,
    widgetHeight : Int? =null,
    widgetWidth : Int? =null,
) {
    if (container.flexWrap) {
        // Scrolling is enabled only for a scrollable stack whose width size is not -1.
        var modifierS =if (container.scrollable && container.width.size > -1) modifier.horizontalScroll(rememberScrollState()) else modifier
        // In the wrapping layout columnGap spaces items along the row and rowGap spaces the lines;
        // the align settings are not used here.
        BffWrapHorizontalListComponent(
            modifier = modifierS,
            items = element.children,
            mainAxisSpacing = container.columnGap.size.dp,
            crossAxisSpacing = container.rowGap.size.dp,
        ) { index, element ->
            Row { HorizontalListItemLambda(this@RenderHorizontalContainer, container, widgetHeight, widgetWidth, inputMap)(this, index, element, Modifier) }
        }
    } else {
        // "space_between" and "space_around" ignore columnGap; any other value spaces items by
        // columnGap and aligns them with "flex_end" to the end, "center" to the middle and
        // anything else to the start.
        BffHorizontalListComponent(
            modifier =if (container.scrollable && container.width.size > -1) modifier.horizontalScroll(rememberScrollState()) else modifier,
            items = element.children,
            horizontalArrangement = when (container.horizontalAlign) {
                "space_between" -> Arrangement.SpaceBetween
                "space_around" -> Arrangement.SpaceAround
                else -> Arrangement.spacedBy(
                    space = container.columnGap.size.dp,
                    alignment = when (container.horizontalAlign) {
                        "flex_end" -> Alignment.End
                        "center" -> Alignment.CenterHorizontally
                        else -> Alignment.Start
                    },
                )
            },
            verticalAlignment = when (container.verticalAlign) {
                "flex_end" -> Alignment.Bottom
                "center" -> Alignment.CenterVertically
                "bottom" -> Alignment.Bottom
                else -> Alignment.Top
            },
            viewModel = viewModel
        ) { index, element, elModifier ->
            HorizontalListItemLambda(this@RenderHorizontalContainer, container, widgetHeight, widgetWidth, inputMap)(this, index, element, elModifier)
        }
    }
}


/**
 * Lays the children out in a column: the root stack uses a LazyColumn, any other stack a list
 * component that may scroll vertically.
 */
@Composable
internal fun WidgetRenderData.RenderVerticalContainer(
    container: BffStack,
    element: BffWidget,
    modifier: Modifier,
    inputMap : List<Pair<String,FocusRequester>>,
    widgetHeight : Int? =null,
    widgetWidth : Int? =null,
) {
    // Maps verticalAlign to the column's cross axis: "flex_end" and "bottom" give End, "center"
    // gives the middle, anything else Start.
    val verticalAlignment = when (container.verticalAlign) {
        "flex_end" -> Alignment.End
        "center" -> Alignment.CenterHorizontally
        "bottom" -> Alignment.End
        else -> Alignment.Start
    }
    // Maps horizontalAlign to the column's main axis: the two space values ignore rowGap, and
    // other values space by rowGap and align with "flex_end" to the bottom, "center" to the middle
    // and anything else to the top.
    val horizontalArrangement = when (container.horizontalAlign) {
        "space_between" -> Arrangement.SpaceBetween
        "space_around" -> Arrangement.SpaceAround
        else -> Arrangement.spacedBy(
            space = container.rowGap.size.dp,
            alignment = when (container.horizontalAlign) {
                "flex_end" -> Alignment.Bottom
                "center" -> Alignment.CenterVertically
                else -> Alignment.Top
            },
        )
    }
    // The root stack's column is lazy, which is how it scrolls; items are emitted by
    // VerticalListItemsBuilder.
    if (isRootStack) {
        LazyColumn(
            modifier = modifier,
            verticalArrangement = horizontalArrangement,
            horizontalAlignment = verticalAlignment
        ) {
            VerticalListItemsBuilder(element, this@RenderVerticalContainer, container, widgetHeight, widgetWidth, inputMap)(this)
        }
    } else {
        // Set only when the modifier below adds vertical scrolling; otherwise it stays null.
        var listScrollState: ScrollState? = null
        // Each item receives a reference holding the list's scroll state, or null for a
        // non-scrolling list.
        BffVerticalListComponent(
            modifier = if (container.scrollable && container.height.size > -1) modifier.verticalScroll(rememberScrollState().also { listScrollState = it }) else modifier,
            items = element.children,
            verticalArrangement = horizontalArrangement,
            horizontalAlignment = verticalAlignment,
            viewModel = viewModel,
        ) { index, element, elModifier ->
            VerticalListItemRenderer(this@RenderVerticalContainer, container, Ref.ObjectRef<ScrollState?>().also { it.element = listScrollState }, widgetHeight, widgetWidth, inputMap)(this, index, element, elModifier)
        }
    }
}
/**
 * Animates the four paddings and four margins of the stack between the old and new values in the
 * animation data, reading indices 0 to 3 of each list, so both lists must hold four entries.
 */
@Composable
fun updateTransitionOffset(
    transition: BffTransition<MutableState<Boolean>>,
    data: BffAnimationData): PaddingMarginState {

    // A missing old value falls back to the new one, so nothing moves.
    val newStack = data.new as? BffStack ?: BffStack()
    val old = data.old as? BffStack ?: newStack

    // Padding entry 0 is animated under the start label, entry 1 top, 2 end and 3 bottom; the
    // margins below use the same index order.
    val paddingStateStart = transition.animateInt(label = "paddingStart") { state ->
        when (state.value) {
            true -> newStack.padding[0]
            false -> old.padding[0]
        }
    }
    val paddingStateTop = transition.animateInt(label = "paddingTop") { state ->
        when (state.value) {
            true -> newStack.padding[1]
            false -> old.padding[1]
        }
    }
    val paddingStateEnd = transition.animateInt(label = "paddingEnd") { state ->
        when (state.value) {
            true -> newStack.padding[2]
            false -> old.padding[2]
        }
    }

    val paddingStateBottom = transition.animateInt(label = "paddingBottom") { state ->
        when (state.value) {
            true -> newStack.padding[3]
            false -> old.padding[3]
        }
    }

    // Margins follow the same true-new, false-old rule as the paddings.
    val marginStateStart = transition.animateInt(label = "marginStart") { state ->
        when (state.value) {
            true -> newStack.margin[0]
            false -> old.margin[0]
        }
    }
    val marginStateTop = transition.animateInt(label = "marginTop") { state ->
        when (state.value) {
            true -> newStack.margin[1]
            false -> old.margin[1]
        }
    }
    val marginStateEnd = transition.animateInt(label = "marginEnd") { state ->
        when (state.value) {
            true -> newStack.margin[2]
            false -> old.margin[2]
        }
    }

    val marginStateBottom = transition.animateInt(label = "marginBottom") { state ->
        when (state.value) {
            true -> newStack.margin[3]
            false -> old.margin[3]
        }
    }

    // Created once per transition and returned on every frame; it holds the eight animation
    // states, not their values.
    return remember(transition) {
        PaddingMarginState(
            paddingStateStart,
            paddingStateTop,
            paddingStateEnd,
            paddingStateBottom,
            marginStateStart,
            marginStateTop,
            marginStateEnd,
            marginStateBottom,
        )
    }
}
