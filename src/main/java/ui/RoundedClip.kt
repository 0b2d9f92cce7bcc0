package ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * Clips the content, and what follows in the chain (backgrounds, ripples), to rounded corners of
 * radius dp.
 */
fun Modifier.roundedClip(radius: Float): Modifier = clip(RoundedCornerShape(radius.dp))
