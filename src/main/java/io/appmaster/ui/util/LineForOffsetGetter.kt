package io.appmaster.ui.util

internal class LineForOffsetGetter(val info: SelectableInfo, val offset: Int) : () -> Int {
    /**
     * Reads the layout result at each call, not at construction.
     */
    override operator fun invoke() = info.textLayoutResult.getLineForOffset(offset)
}
