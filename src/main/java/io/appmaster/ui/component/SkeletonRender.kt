/*
 * Draws shimmer placeholders that follow a tree of server-described widgets. render is the entry
 * point: it switches on the wrapper's element type, decodes the attributes with the injected Json
 * into a typed widget, and calls the matching renderer. Stacks call render again for each child,
 * and accordions call it for their header, so the tree is walked recursively. Leaf renderers turn
 * a widget's size into a fixed Dp through getSkeletonWidth and getSkeletonHeight. These read the
 * screen's display metrics and may pick random lengths, and the renderers remember the result so a
 * placeholder keeps its shape across recompositions. Wrappers that are not visible, or whose
 * attributes are null or decode to null, draw nothing.
 */
package io.appmaster.ui.component

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffAccordion
import io.appmaster.sdk.base.toBffButton
import io.appmaster.sdk.base.toBffDateLabel
import io.appmaster.sdk.base.toBffIcon
import io.appmaster.sdk.base.toBffLineProgressBar
import io.appmaster.sdk.base.toBffRatingBar
import io.appmaster.sdk.base.toBffStack
import io.appmaster.sdk.base.toBffText
import io.appmaster.sdk.base.toBffView
import io.appmaster.sdk.base.toBffWebImage
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import io.appmaster.ui.R
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.util.BffRoundedCornerShape
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.roundedCornerShape
import io.appmaster.ui.util.toComposeColor
import kotlinx.serialization.json.Json
import javax.inject.Inject
import kotlin.random.Random

/**
 * Holds the Json used to decode each widget's attributes and the ColorTools that resolves stack
 * background, border and shadow colors. It keeps no other state.
 */
class SkeletonRender @Inject constructor(
    val json: Json, val colorTools: ColorTools
) {

    /**
     * Draws a 4 dp tall bar as wide as the screen. The fixed BffSize(-2, PERCENT) always takes the
     * -2 branch of getSkeletonWidth, so 1080 px at density 2.75 gives about 392.7 dp. Only the
     * margin is read from the progress bar; its own size is ignored.
     */
    @Composable
    private fun renderWorkloadBar(
        widgetWrapper: BffWidgetWrapper,
        padding: List<Int> = listOf(0, 0, 0, 0),
        modifier: Modifier = Modifier
    ) {
        val context = LocalContext.current
        val shape = RoundedCornerShape(4.dp)
        // Returns before any remember call when decoding yields nothing, so no placeholder or
        // space is produced.
        val progressBar = widgetWrapper.attributes?.toBffLineProgressBar(json) ?: return

        val height = 4.dp
        val width = remember {
            getSkeletonWidth(
                BffSize(-2, BffUnit.PERCENT),
                context = context
            )
        }

        val margin = progressBar.margin
        val skeletonHeight = modifier.bffPadding(padding, margin = margin).clip(shape)

        if (widgetWrapper.visible) {
            ShimmerAnimationComponent(width, height, modifier = skeletonHeight)
        }
    }

    /**
     * Stands in for a date label with two fixed bars, 80 dp and 40 dp wide and 12 dp tall, 6 dp
     * apart; only the label's margin is read. The same padded modifier goes to both bars, so
     * padding and margin apply around each bar rather than around the row.
     */
    @Composable
    private fun renderDate(
        widgetWrapper: BffWidgetWrapper,
        padding: List<Int> = listOf(0, 0, 0, 0),
        modifier: Modifier = Modifier
    ) {
        val date = widgetWrapper.attributes?.toBffDateLabel(json) ?: return
        val weightModifier = modifier.bffPadding(padding, margin = date.margin)

        if (widgetWrapper.visible) {
            Row(
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
            ) {
                ShimmerAnimationComponent(80.dp, 12.dp, modifier = weightModifier)
                Spacer(Modifier.width(6.dp))
                ShimmerAnimationComponent(40.dp, 12.dp, modifier = weightModifier)
            }
        }
    }

    companion object {
        /**
         * Resolves a widget width to Dp against the screen width in dp (widthPixels / density). A
         * non-negative POINT size is used as given. Otherwise the size acts as a code or a
         * percent: -2 and anything from 100 up give the full width, 1 to 99 give that percentage,
         * and below -2 gives a random 30 to 79 percent. -1 and 0 keep defaultWidth unless it is
         * Unspecified, or unless the widget sits in a row with several children; in those cases
         * they also get a random share.
         */
        fun getSkeletonWidth(
            width: BffSize,
            defaultWidth: Dp = Dp.Unspecified,
            isRowContainer: Boolean = false,
            parentChildSize: Int = 1,
            context: Context
        ): Dp {
            var widthSize = defaultWidth
            val metrics = context.resources.displayMetrics
            // A POINT size of 0 passes this test and yields 0 dp rather than the default.
            if (width.unit == BffUnit.POINT && width.size >= 0) {
                widthSize = width.size.toFloat().dp
            } else {
                when {
                    width.size == -2 -> {
                        widthSize = (metrics.widthPixels / metrics.density).toFloat().dp
                    }
                    // -1 and 0 are caught here before the later size <= 0 branch, so that branch
                    // only sees values below -2.
                    width.size == -1 || width.size == 0 -> {
                        // In a row of several children, each random width is a share of screen
                        // width divided by child count, so the placeholders together stay under
                        // the screen width. For example, 392.7 dp over 3 children gives 130.9 dp,
                        // and a draw of 50 gives about 65.5 dp.
                        if (isRowContainer && parentChildSize > 1) {
                            val maxWidth =
                                (metrics.widthPixels / metrics.density).toFloat() / parentChildSize
                            // nextInt excludes its upper bound, so the factor runs from 0.30 to
                            // 0.79.
                            widthSize = (Random.nextInt(30, 80) / 100f * maxWidth).dp
                        } else {
                            // A caller-supplied default wins over randomness; only an Unspecified
                            // default is replaced by a random width.
                            if (widthSize == Dp.Unspecified) {
                                val maxWidth = (metrics.widthPixels / metrics.density).toFloat()
                                widthSize = (Random.nextInt(30, 80) / 100f * maxWidth).dp
                            }
                        }
                    }
                    width.size >= 100 -> {
                        widthSize = (metrics.widthPixels / metrics.density).toFloat().dp
                    }
                    width.size <= 0 -> {
                        val maxWidth = (metrics.widthPixels / metrics.density).toFloat()
                        widthSize = (Random.nextInt(30, 80) / 100f * maxWidth).dp
                    }
                    else -> {
                        // Sizes 1 to 99 are read as a percentage: 25 on a 392.7 dp wide screen
                        // gives about 98.2 dp.
                        widthSize =
                            ((width.size.toFloat() / 100.0) * (metrics.widthPixels / metrics.density)).toFloat().dp
                    }
                }
            }
            return widthSize
        }

        /**
         * Mirrors getSkeletonWidth against the screen height in dp, with a random range of 10 to
         * 29 percent and no row-sharing step. Every caller in this class passes a concrete
         * default. For them, -1 and 0 keep that default, and only sizes below -2 get a random
         * height.
         */
        fun getSkeletonHeight(
            height: BffSize,
            defaultHeight: Dp = 12.dp,
            context: Context
        ): Dp {
            var heightSize = defaultHeight
            val metrics = context.resources.displayMetrics
            if (height.unit == BffUnit.POINT && height.size >= 0) {
                heightSize = height.size.toFloat().dp
            } else {
                when {
                    height.size == -2 -> {
                        heightSize = (metrics.heightPixels / metrics.density).toFloat().dp
                    }
                    height.size == -1 || height.size == 0 -> {
                        if (heightSize == Dp.Unspecified) {
                            val maxHeight = (metrics.heightPixels / metrics.density).toFloat()
                            heightSize = (Random.nextInt(10, 30) / 100f * maxHeight).dp
                        }
                    }
                    height.size >= 100 -> {
                        heightSize = (metrics.heightPixels / metrics.density).toFloat().dp
                    }
                    height.size <= 0 -> {
                        val maxHeight = (metrics.heightPixels / metrics.density).toFloat()
                        heightSize = (Random.nextInt(10, 30) / 100f * maxHeight).dp
                    }
                    else -> {
                        // For example, 10 on an 800 dp tall screen gives 80 dp.
                        heightSize =
                            ((height.size.toFloat() / 100.0) * (metrics.heightPixels / metrics.density)).toFloat().dp
                    }
                }
            }
            return heightSize
        }
    }

    /**
     * Draws ratingBar.count squares of 25 dp, each followed by a 4 dp spacer, including one after
     * the last. A count of zero or less leaves an empty row that still carries the padding and
     * margin.
     */
    @Composable
    fun renderRatingBar(
        widgetWrapper: BffWidgetWrapper,
        padding: List<Int> = listOf(0, 0, 0, 0),
        modifier: Modifier = Modifier
    ) {
        val ratingBar = widgetWrapper.attributes?.toBffRatingBar(json) ?: return
        val richTextModifier = modifier.bffPadding(padding, margin = ratingBar.margin)

        if (widgetWrapper.visible) {
            Row(
                modifier = richTextModifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                repeat(ratingBar.count) {
                    ShimmerAnimationComponent(25.dp, 25.dp)
                    Spacer(Modifier.width(4.dp))
                }
            }
        }
    }

    /**
     * Draws one or more shimmer lines for a text widget. The height is computed once and shared by
     * all lines, while each line remembers its own width, so unsized text gets uneven line
     * lengths. isRowContainer and parentChildSize come from the enclosing stack and narrow random
     * widths when the text sits beside siblings.
     */
    @Composable
    fun renderText(
        widgetWrapper: BffWidgetWrapper,
        padding: List<Int> = listOf(0, 0, 0, 0),
        modifier: Modifier = Modifier,
        isRowContainer: Boolean = false,
        parentChildSize: Int = 1,
    ) {
        val context = LocalContext.current
        val text = widgetWrapper.attributes?.toBffText(json) ?: return
        val height =
            remember { getSkeletonHeight(height = text.height, defaultHeight = 20.dp, context = context) }

        if (widgetWrapper.visible) {
            // nextInt excludes its upper bound, so a text with 4 lines shows 1 to 3 placeholder
            // lines, and any value below 2 shows exactly one.
            val lines = if (text.lines < 2) 1 else Random.nextInt(1, text.lines)
            repeat(lines) {
                // Only the first line keeps the full padding. Later lines keep entries 1 and 3 and
                // zero the others, so padding must hold at least four entries once more than one
                // line is drawn.
                val listPadding =
                    if (it == 0) padding else listOf(0, padding[1], 0, padding[3])
                val widthPadding =
                    modifier.bffPadding(listPadding).clip(RoundedCornerShape(4.dp))
                        .bffPadding(padding, margin = text.margin)
                // Remembered per repeat slot, so each line's width stays fixed across
                // recompositions and is not recomputed if text.width changes later.
                val width = remember {
                    getSkeletonWidth(
                        text.width,
                        isRowContainer = isRowContainer,
                        parentChildSize = parentChildSize,
                        context = context
                    )
                }
                ShimmerAnimationComponent(width, height, modifier = widthPadding)
            }
        }
    }

    /**
     * An icon has a single size, so the same value is passed for both sides as a POINT size. A
     * non-negative size gives an exact square. A negative one falls into the coded branches: -1
     * keeps the 16 dp defaults and -2 spans the full screen width and height.
     */
    @Composable
    fun renderIcon(
        widgetWrapper: BffWidgetWrapper,
        padding: List<Int> = listOf(0, 0, 0, 0),
        modifier: Modifier = Modifier
    ) {
        val context = LocalContext.current
        val icon = widgetWrapper.attributes?.toBffIcon(json) ?: return
        val height = remember {
            getSkeletonHeight(
                height = BffSize(icon.size, BffUnit.POINT),
                defaultHeight = 16.dp,
                context = context
            )
        }
        val width = remember {
            getSkeletonWidth(
                width = BffSize(icon.size, BffUnit.POINT),
                defaultWidth = 16.dp,
                context = context
            )
        }
        val margin = icon.margin
        val skeletonHeight =
            modifier.bffPadding(padding, margin = margin).clip(RoundedCornerShape(4.dp))

        if (widgetWrapper.visible) {
            ShimmerAnimationComponent(width, height, modifier = skeletonHeight)
        }
    }

    /**
     * The clip uses the image's own border radius instead of the fixed 4 dp, so the placeholder
     * has the image's corners. Sizes of -1 or 0 fall back to a 16 dp square.
     */
    @Composable
    fun renderWebImage(
        widgetWrapper: BffWidgetWrapper,
        padding: List<Int> = listOf(0, 0, 0, 0),
        modifier: Modifier = Modifier
    ) {
        val context = LocalContext.current
        val image = widgetWrapper.attributes?.toBffWebImage(json) ?: return
        val height = remember { getSkeletonHeight(image.height, defaultHeight = 16.dp, context) }
        val width = remember { getSkeletonWidth(image.width, defaultWidth = 16.dp, context = context) }

        val margin = image.margin
        val shape = roundedCornerShape(image.border.radius)
        val skeletonHeight = modifier.bffPadding(padding, margin = margin).clip(shape)

        if (widgetWrapper.visible) {
            ShimmerAnimationComponent(width, height, modifier = skeletonHeight)
        }
    }

    /**
     * Renders a container as a real box with its background, border, shadow and sizing, and fills
     * it with placeholders of its children, so only leaf widgets become shimmer bars. Children
     * receive the fill flags, label, fixedWidth, gap and viewModel, plus the stack's row flag and
     * child count. padding, fixedHeight, the scroll state and useBackgroundBox are not forwarded,
     * so children use render's defaults for those.
     */
    @Composable
    fun renderStack(
        widgetWrapper: BffWidgetWrapper,
        fillWidth: Boolean = false,
        fillHeight: Boolean = false,
        padding: List<Int> = listOf(0, 0, 0, 0),
        label: String,
        fixedWidth: Int? = null,
        fixedHeight: Int? = null,
        gap: Int? = null,
        viewModel: BffViewModel,
        lazyColumnScrollState: ScrollState? = null,
        useBackgroundBox: Boolean = false,
    ) {
        val context = LocalContext.current
        val stack = widgetWrapper.attributes?.toBffStack(json) ?: return

        // Keyed on stack.background, so the color is resolved again only when the background
        // changes, with TRANSPARENT passed as the fallback.
        val backgroundColor = remember(stack.background) {
            colorTools.getColor(stack.background.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
        }
        val isColorOnly = remember(stack.background) {
            stack.background.onlyColor()
        }
        // Converts the pixel sizes from onSizeChanged to whole dp by truncation: 412 px at density
        // 2.75 gives 149.
        val density = LocalContext.current.resources.displayMetrics.density

        // Holds the last measured size in whole dp as width to height, starting at -1 to -1. It is
        // written only when the background is more than a plain color.
        val sizeState = remember { mutableStateOf(-1 to -1) }
        val margin = stack.margin
        // Padding and margin come first, then width and height limits from the stack's own sizes
        // and the caller's fixed sizes, with -1 passed when no fixed size is given.
        val modifier = Modifier.let {
            it.bffPadding(padding, margin = margin).bffWidgetWidth(
                stack.width,
                fixedWidth ?: -1,
                fillWidth,
                margin = margin,
                minWidth = stack.minWidth,
                maxWidth = stack.maxWidth
            ).bffWidgetHeight(
                stack.height, fixedHeight ?: -1, fillHeight, margin, minHeight = stack.minHeight,
                maxHeight = stack.maxHeight
            )
        }.then(
            if (!isColorOnly) Modifier.onSizeChanged { sizeState.value = (it.width / density).toInt() to (it.height / density).toInt() } else Modifier
        ).then(
            if (stack.shadow.isNotEmpty()) Modifier.bffShadow(
                stack.shadow, colorTools, density, stack.border
            ) else Modifier
        )

        // The clip comes before the background, so the fill follows the rounded corners. The
        // dashed border is drawn next, with PRIMARY as its fallback color, and the stack's inner
        // padding is applied last around the children.
        if (widgetWrapper.visible) {
            Box(
                modifier = modifier.clip(
                    BffRoundedCornerShape(stack.border.radius),
                ).background(if (stack.background.visible) backgroundColor else Color.Transparent)
                    .dashedBorder(
                        stack.border, ColorTools.FallbackColor.PRIMARY, colorTools
                    ).bffPadding(padding = stack.padding), contentAlignment = Alignment.TopStart
            ) {
                // Kept as a lambda so the same children can be placed either directly or inside
                // BffBackgroundBox.
                val top: @Composable () -> Unit = {
                    stack.childList.forEachIndexed { _, widgetWrapper ->
                        render(
                            widgetWrapper,
                            fillWidth = fillWidth,
                            fillHeight = fillHeight,
                            label = label,
                            fixedWidth = fixedWidth,
                            gap = gap,
                            modifier = Modifier,
                            isRowContainer = stack.isRowContainer,
                            parentChildSize = stack.childList.size,
                            viewModel = viewModel
                        )
                    }
                }

                // With useBackgroundBox set, the width and height modifiers are rebuilt without
                // the fill flags and padding, and passed twice to BffBackgroundBox.
                if (!useBackgroundBox) top()
                else BffBackgroundBox(
                    stack.background,
                    colorTools,
                    widgetWrapper.key,
                    viewModel,
                    Modifier.bffWidgetWidth(
                        stack.width,
                        fixedWidth ?: -1,
                        margin = margin, minWidth = stack.minWidth, maxWidth = stack.maxWidth
                    )
                        .bffWidgetHeight(
                            stack.height, fixedHeight ?: -1, margin = margin,
                            minHeight = stack.minHeight,
                            maxHeight = stack.maxHeight
                        ),
                    Modifier.bffWidgetWidth(
                        stack.width,
                        fixedWidth ?: -1,
                        margin = margin, minWidth = stack.minWidth, maxWidth = stack.maxWidth
                    )
                        .bffWidgetHeight(
                            stack.height, fixedHeight ?: -1, margin = margin,
                            minHeight = stack.minHeight,
                            maxHeight = stack.maxHeight
                        )
                ) { top() }
            }
        }
    }

    /**
     * A plain view becomes one bar with 4 dp rounded corners, sized from its own width and height.
     * Sizes of -1 or 0 keep a 24 dp square.
     */
    @Composable
    fun renderView(
        widgetWrapper: BffWidgetWrapper,
        padding: List<Int> = listOf(0, 0, 0, 0),
        modifier: Modifier = Modifier
    ) {
        val context = LocalContext.current
        val view = widgetWrapper.attributes?.toBffView(json) ?: return
        val height = remember { getSkeletonHeight(view.height, defaultHeight = 24.dp, context) }
        val width = remember { getSkeletonWidth(view.width, defaultWidth = 24.dp, context = context) }

        val margin = view.margin
        val shape = RoundedCornerShape(4.dp)
        val skeletonHeight = modifier.bffPadding(padding, margin = margin).clip(shape)

        if (widgetWrapper.visible) {
            ShimmerAnimationComponent(width, height, modifier = skeletonHeight)
        }
    }

    /**
     * A button takes no padding from the caller, only its margin. An unsized button shows as a 120
     * by 36 dp bar.
     */
    @Composable
    fun renderButton(widgetWrapper: BffWidgetWrapper, modifier: Modifier = Modifier) {
        val context = LocalContext.current

        val button = widgetWrapper.attributes?.toBffButton(json) ?: return
        val height =
            remember { getSkeletonHeight(height = button.height, defaultHeight = 36.dp, context) }
        val width =
            remember { getSkeletonWidth(width = button.width, defaultWidth = 120.dp, context = context) }
        val margin = button.margin
        val skeletonHeight = modifier.bffPadding(margin = margin).clip(RoundedCornerShape(4.dp))

        if (widgetWrapper.visible) {
            ShimmerAnimationComponent(width, height, modifier = skeletonHeight)
        }
    }

    /**
     * Draws an accordion's header row and a divider, not its body. The header goes through render,
     * so it can be any widget type, and sits next to a faint expand-arrow image, splitting the
     * row's width 80 to 20. Unlike the other renderers, it does not check widgetWrapper.visible,
     * and the column always fills the width.
     */
    @Composable
    fun renderAccordion(
        widgetWrapper: BffWidgetWrapper,
        padding: List<Int> = listOf(0, 0, 0, 0),
        modifier: Modifier = Modifier,
        viewModel: BffViewModel,
        fixedWidth: Int?
    ) {
        val accordion = widgetWrapper.attributes?.toBffAccordion(json) ?: return
        Column(
            modifier = modifier.fillMaxWidth().wrapContentHeight()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 40.dp).padding(
                    start = 8.dp, top = 0.dp, end = 8.dp, bottom = 8.dp
                ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A header equal to a default-constructed wrapper counts as absent. A 1 dp spacer
                // then takes its place, and SpaceBetween pushes the arrow box to the end.
                if (accordion.header != BffWidgetWrapper()) Box(
                    modifier = Modifier.weight(0.8f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Only padding, fixedWidth and viewModel are forwarded; the fill flags and row
                    // context use render's defaults.
                    render(
                        widgetWrapper = accordion.header,
                        padding = padding,
                        fixedWidth = fixedWidth,
                        viewModel = viewModel
                    )
                }
                else Spacer(modifier = Modifier.height(1.dp).width(1.dp))
                Box(modifier = Modifier.weight(0.2f), contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_skeleton_expand_more_24),
                        contentDescription = "image",
                        alpha = 0.1f
                    )
                }
            }
            // Divider
            androidx.compose.material.Divider(
                modifier = Modifier.height(1.dp).fillMaxWidth().padding(start = 24.dp),
                color = mSkeletonFirstColor
            )
        }
    }

    /**
     * Entry point for the whole placeholder tree and for the recursion inside stacks and
     * accordions. Each element type is passed only the arguments its renderer accepts, so stacks
     * build their own modifier and buttons get no padding. parentChildSize defaults to 0 here and
     * 1 in renderText; getSkeletonWidth only splits a width when this value is above 1.
     */
    @Composable
    fun render(
        widgetWrapper: BffWidgetWrapper,
        fillWidth: Boolean = false,
        fillHeight: Boolean = false,
        padding: List<Int> = listOf(0, 0, 0, 0),
        label: String = "",
        fixedWidth: Int? = null,
        fixedHeight: Int? = null,
        gap: Int? = null,
        modifier: Modifier = Modifier,
        lazyColumnScrollState: ScrollState? = null,
        useBackgroundBox: Boolean = false,
        isRowContainer: Boolean = false,
        parentChildSize: Int = 0,
        viewModel: BffViewModel,
    ) {
        // Matching is on exact strings, and an unlisted type draws nothing.
        // ma-circular-progress-bar is drawn with the flat bar placeholder, and ma-webimage and
        // ma-image share one renderer.
        when (widgetWrapper.elementType) {
            "ma-date" -> {
                renderDate(widgetWrapper, padding, modifier)
            }

            "ma-stack" -> renderStack(
                widgetWrapper = widgetWrapper,
                fillWidth = fillWidth,
                fillHeight = fillHeight,
                padding = padding,
                label = label,
                fixedWidth = fixedWidth,
                fixedHeight = fixedHeight,
                gap = gap,
                viewModel = viewModel,
                lazyColumnScrollState = lazyColumnScrollState,
                useBackgroundBox = useBackgroundBox
            )

            "ma-text" -> renderText(
                widgetWrapper = widgetWrapper,
                padding = padding,
                modifier = modifier,
                isRowContainer = isRowContainer,
                parentChildSize = parentChildSize
            )

            "ma-icon" -> renderIcon(widgetWrapper, padding, modifier)

            "ma-accordion" -> renderAccordion(widgetWrapper, padding, modifier, viewModel, fixedWidth)

            "ma-button" -> renderButton(widgetWrapper, modifier)

            "ma-rating" -> renderRatingBar(widgetWrapper, padding, modifier)

            "ma-circular-progress-bar" -> renderWorkloadBar(widgetWrapper, padding, modifier)

            "ma-webimage", "ma-image" -> renderWebImage(widgetWrapper, padding, modifier)

            "ma-view" -> renderView(widgetWrapper, padding, modifier)
        }
    }
}
