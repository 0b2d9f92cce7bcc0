package io.appmaster.ui.util

import androidx.compose.runtime.Immutable

@Immutable
class FabPlacement(
    val isDocked: Boolean,
    val left: Int,
    val width: Int,
    val height: Int
)
