package io.appmaster.ui.util

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.Modifier

/**
 * Keeps the width:height proportion of the reference sides [width] and [height] (e.g. 4 and 3
 * give 4:3), sizing the other side from the one the constraints fix.
 */
fun Modifier.aspectRatioReference(width: Float, height: Int): Modifier =
    this.aspectRatio(width / height)
