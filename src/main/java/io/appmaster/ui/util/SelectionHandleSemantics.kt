/*
 * Publishes selection-handle info into semantics, reading the handle position from an
 * OffsetProvider each time the block runs. isStart picks the start or end handle, and isLeft picks
 * the anchor side.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.SelectionHandleInfoKey
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

class SelectionHandleSemantics(
    private val offsetProvider: OffsetProvider,
    private val isStart: Boolean,
    private val isLeft: Boolean,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // The position is read once, so the reported position and visible flag agree. An
        // unspecified offset is reported as not visible.
        val handlePosition = offsetProvider.provide()
        receiver[SelectionHandleInfoKey] = SelectionHandleInfo(
            handle = if (isStart) Handle.SelectionStart else Handle.SelectionEnd,
            position = handlePosition,
            anchor = if (isLeft) SelectionHandleAnchor.Left else SelectionHandleAnchor.Right,
            visible = handlePosition.isSpecified,
        )
    }
}
