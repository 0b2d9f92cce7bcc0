/*
 * Draws a selection handle icon for the side given by isLeft. Its semantics are built from the
 * offset provider, the enabled flag and the side, and its visibility comes from the same offset
 * provider.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.SelectionHandleIcon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics

class SelectionHandleContent(
    private val modifier: Modifier,
    private val isLeft: Boolean,
    private val offsetProvider: OffsetProvider,
    private val enabled: Boolean
) {
    @Composable
    operator fun invoke() {
        // SelectionHandleSemantics is passed as the properties block of the semantics applied to
        // the caller's modifier.
        val semanticsModifier = modifier.semantics(
            properties = SelectionHandleSemantics(offsetProvider, enabled, isLeft)
        )
        SelectionHandleIcon(
            semanticsModifier,
            SelectionHandleVisibility(offsetProvider),
            isLeft
        )
    }
}
