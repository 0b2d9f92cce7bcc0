package io.appmaster.ui.util

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.ShimmerAnimationComponent
import io.appmaster.ui.component.SkeletonRender
import io.appmaster.ui.global.BffViewModel

/**
 * Checkbox list placeholder: it renders the same widget wrapper in each of three rows, so
 * skeletonRender.render runs three times per composition.
 */
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@Composable
@ExperimentalComposeUiApi
fun EmptyCheckboxListSkeleton(
    skeletonRender: SkeletonRender,
    widgetWrapper: BffWidgetWrapper,
    viewModel: BffViewModel
){
    Column {
        // The row count stays at three no matter how many items the widget later holds.
        repeat(3){
            Column(modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The weights split the Row's width 0.8 to 0.2, so a 300dp row gives 240dp to
                    // the rendered content and 60dp to the trailing box. Weight is only available
                    // because this Column is a direct child inside the Row's scope.
                    Column(modifier = Modifier.weight(0.8f)) {
                        skeletonRender.render(
                            widgetWrapper,
                            viewModel = viewModel
                        )
                    }
                    Box(modifier = Modifier.weight(0.2f), contentAlignment = Alignment.Center){
                        // Placeholder for the checkbox itself, a fixed 24 by 24dp shimmer with 4dp
                        // top and 24dp end padding.
                        ShimmerAnimationComponent(
                            width = 24.dp,
                            height = 24.dp,
                            modifier = Modifier
                                .round(4)
                                .padding(
                                    top = 4.dp,
                                    end = 24.dp,
                                )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Radio list placeholder: the same three-row layout as the checkbox version, where only the
 * trailing shimmer's rounding, top padding and shape change.
 */
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@Composable
@ExperimentalComposeUiApi
fun EmptyRadioListSkeleton(
    skeletonRender: SkeletonRender,
    widgetWrapper: BffWidgetWrapper,
    viewModel: BffViewModel
){
    Column {
        repeat(3){
            Column(modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column(modifier = Modifier.weight(0.8f)) {
                        skeletonRender.render(
                            widgetWrapper,
                            viewModel = viewModel
                        )
                    }
                    Box(modifier = Modifier.weight(0.2f), contentAlignment = Alignment.Center){
                        // The 12dp corner radius passed as shape is half of the 24dp width and
                        // height given here, and the top padding is 12dp against 4dp in the
                        // checkbox version.
                        ShimmerAnimationComponent(
                            width = 24.dp,
                            height = 24.dp,
                            modifier = Modifier
                                .round(12)
                                .padding(
                                    top = 12.dp,
                                    end = 24.dp,
                                ),
                            shape = RoundedCornerShape(12.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Multi-select relation placeholder: it shows two rows instead of three and ends each row with a
 * gray icon rather than a shimmer.
 */
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@Composable
@ExperimentalComposeUiApi
fun EmptyMultiselectRelSkeleton(
    skeletonRender: SkeletonRender,
    widgetWrapper: BffWidgetWrapper,
    viewModel: BffViewModel
){
    Column {
        repeat(2){
            Column(modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column(modifier = Modifier.weight(0.8f)) {
                        skeletonRender.render(
                            widgetWrapper,
                            viewModel = viewModel
                        )
                    }
                    Box(
                        modifier = Modifier.weight(0.2f),
                        contentAlignment = Alignment.Center
                    ){
                        // The icon is named by a Font Awesome class string at size 18 and is not
                        // wrapped in a shimmer, so it appears static next to the rendered content.
                        FontAwesomeIconComponent(
                            icon = "fa-regular fa-circle-xmark",
                            size = 18,
                            color = Color.Gray
                        )
                    }
                }
            }
        }
    }
}

/**
 * Single-select relation placeholder: the same row as the multi-select version, but drawn once
 * with no repeat.
 */
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@Composable
@ExperimentalComposeUiApi
fun EmptySelectRelSkeleton(
    skeletonRender: SkeletonRender,
    widgetWrapper: BffWidgetWrapper,
    viewModel: BffViewModel
){
    // The 16dp top and 8dp bottom padding match each repeated row in the other functions, so this
    // single row lines up with them.
    Column(modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Column(modifier = Modifier.weight(0.8f)) {
                skeletonRender.render(
                    widgetWrapper,
                    viewModel = viewModel
                )
            }
            Box(
                modifier = Modifier.weight(0.2f),
                contentAlignment = Alignment.Center
            ){
                FontAwesomeIconComponent(
                    icon = "fa-regular fa-circle-xmark",
                    size = 18,
                    color = Color.Gray
                )
            }
        }
    }
}
