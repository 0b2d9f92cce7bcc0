/*
 * Renders a composable lambda inside a Box that carries the "Container" layout id and applies
 * outlineCutout with the current container size and padding.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.material.outlineCutout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.layoutId

private class CutoutBoxContent(
    private val containerSize: MutableState<Size>,
    private val contentPadding: PaddingValues,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Reading containerSize.value here recomposes the Box whenever the size state changes, and
        // propagateMinConstraints passes the Box's minimum constraints on to the content.
        Box(
            modifier = Modifier
                .layoutId("Container")
                .outlineCutout(containerSize.value, contentPadding),
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = true
        ) {
            content()
        }
    }
}
