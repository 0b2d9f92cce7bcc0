/*
 * Defines a single-method functional interface that supplies an Offset on demand.
 */
package io.appmaster.ui.util

import androidx.compose.ui.geometry.Offset

fun interface OffsetProvider {
    fun provide(): Offset
}
