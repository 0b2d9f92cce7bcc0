package io.appmaster.ui.component

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The text shown in the "ma-map" box in place of a map, e.g. the reason the map attributes could
 * not be read.
 */
@Composable
fun MapContent(text: String?) {
    Text(text = text.orEmpty(), color = Color.White)
}
