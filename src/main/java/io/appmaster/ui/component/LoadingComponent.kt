/*
 * Two composables show loading states: a centered spinner with an optional caption on a white
 * background, and a map placeholder built from an inflated Android view layout.
 * MapLoadingComponent hands view creation to MapShimmerInflater and each update pass to
 * MapPinAnimator, which starts the shimmer and the pin animations on the inflated view.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.ui.R

@Composable
fun LoadingComponent(
    modifier: Modifier = Modifier,
    text: String = "",
    showText : Boolean = true,
) {
    Column(
        modifier = modifier.background(Color.White),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        if (showText) {
            Spacer(modifier = Modifier.height(18.dp))
            Text(
                text = text.ifBlank { stringResource(R.string.loading) },
                color = Color.Black.copy(alpha = 0.6f),
                fontWeight = FontWeight(weight = 400),
                fontSize = 16.sp
            )
        }
    }
}

@Composable
fun MapLoadingComponent(modifier: Modifier = Modifier) {
    // The update lambda runs after the factory has created the view, so the animator always finds
    // an inflated layout to search.
    AndroidView(
        factory = MapShimmerInflater,
        modifier = modifier,
        update = { MapPinAnimator.invoke(it) },
    )
}
