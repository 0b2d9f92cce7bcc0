package io.appmaster.ui.util

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf

@Immutable
class FabPlacement(
    val isDocked: Boolean,
    val left: Int,
    val width: Int,
    val height: Int
)

/**
 * The placement of the screen's floating action button, or null when it has none.
 */
internal val LocalFabPlacement = staticCompositionLocalOf<FabPlacement?> { null }
