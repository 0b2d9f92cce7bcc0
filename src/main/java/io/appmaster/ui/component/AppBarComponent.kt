/*
 * Two rectangular Material app-bar composables. CustomNavBar wraps caller content in a Surface
 * filled with the ColorTools primary colour. CustomTopAppBar lays out a fixed 56dp row: an
 * optional exit icon button, a 16dp gap, then a title that takes the remaining width. No state is
 * kept between them; the exit callback runs only when the icon is shown and tapped.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFrom
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.IconButton
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Typography
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.util.toComposeColor

/**
 * The modifier goes straight to the Surface, so size and placement come entirely from the caller;
 * elevation defaults to 8dp.
 */
@Composable
fun CustomNavBar(
    colorTools: ColorTools,
    elevation: Dp = 8.dp,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Surface(
        modifier = modifier,
        shape = RectangleShape,
        color = colorTools.primaryColor.toComposeColor(),
        elevation = elevation,
        content = { content() },
    )
}

/**
 * contentColor defaults to contentColorFor(color), so the icon and title colours follow the
 * background unless a colour is passed explicitly.
 */
@Composable
fun CustomTopAppBar(
    title: @Composable () -> Unit,
    color: Color,
    contentColor: Color = contentColorFor(color),
    elevation: Dp = 4.dp,
    showNavigation: Boolean,
    exit: () -> Unit,
) {
    val backgroundColor = color
    Surface(
        shape = RectangleShape,
        color = backgroundColor,
        contentColor = contentColor,
        elevation = elevation,
    ) {
        // Because the title Box takes weight 1f, it absorbs all width left after the icon row and
        // spacer.
        Row(
            Modifier
                .fillMaxWidth()
                .height(56.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .wrapContentWidth()
                    .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // When false, the row stays empty but the 16dp spacer below still comes before the
                // title.
                if (showNavigation) {
                    IconButton(onClick = { exit() }) {
                        AppBarIconContent()
                    }
                }
            }
            Spacer(Modifier.width(16.dp))

            // Title, aligned to the bottom with its last baseline 20.sp above the bar's bottom edge.
            val typography = Typography()
            // Converting 20sp to dp at the current density keeps the baseline gap in step with
            // font scaling; at fontScale 1 it is simply 20dp.
            val titleEndPadding = with(LocalDensity.current) { 20.sp.toDp() }
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .paddingFrom(
                        LastBaseline,
                        after = titleEndPadding
                    ),
                contentAlignment = Alignment.BottomStart
            ) {

                // Typography() builds default styles, so the title uses the default h6 style
                // rather than any theme override.
                ProvideTextStyle(typography.h6, title)
            }

        }
    }
}
