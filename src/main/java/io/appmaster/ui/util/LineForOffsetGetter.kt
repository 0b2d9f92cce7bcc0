/*
 * Deferred lookup of the text line that holds offset in the selectable's layout, computed on each
 * call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.SelectableInfo

internal class LineForOffsetGetter(val info: SelectableInfo, val offset: Int) : () -> Int {
    override operator fun invoke() = info.textLayoutResult.getLineForOffset(offset)
}
