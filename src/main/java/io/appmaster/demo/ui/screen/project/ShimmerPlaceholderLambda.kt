/*
 * Draws a fixed Compose skeleton of shimmering rounded bars, with three bars stacked in a left
 * column and one bar on the right, and keeps it as a reusable composable lambda in the companion
 * object.
 */
package io.appmaster.demo.ui.screen.project

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import io.appmaster.ui.component.ShimmerAnimationComponent

class ShimmerPlaceholderLambda {

    companion object {
        /**
         * Shimmer placeholder layout shown in place of a demo project entry.
         */
        val instance: @Composable () -> Unit = {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start ) {
			// Full width plus SpaceBetween pushes the single bar to the far right edge, inside
			// 16dp padding on every side.
			Row(modifier = Modifier.fillMaxWidth().padding(16.dp)
				, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top ) {
				Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start ) {
					ShimmerAnimationComponent(width = 193.dp, height = 16.dp, modifier = Modifier.clip(RoundedCornerShape(4.dp)))
					// Padding comes before clip in the chain, so the 14dp gap lies outside the
					// rounded clip region.
					ShimmerAnimationComponent(width = 108.dp, height = 14.dp, modifier = Modifier.padding(top = 14.dp).clip(RoundedCornerShape(4.dp)))
					ShimmerAnimationComponent(width = 136.dp, height = 14.dp, modifier = Modifier.padding(top = 14.dp).clip(RoundedCornerShape(4.dp)))
				}
				// Top alignment lines this 16dp-tall bar up with the first bar of the left column.
				ShimmerAnimationComponent(width = 78.dp, height = 16.dp, modifier = Modifier.clip(RoundedCornerShape(4.dp)))
			}
       }
        }
    }
}
