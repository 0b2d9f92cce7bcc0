/*
 * Adjusts a selection while one handle is dragged, keeping the other end from the previous
 * selection, moving only the dragged boundary through updateSelectionBoundary and passing the
 * result to ensureAtLeastOneChar.
 */
package io.appmaster.ui.util

class SelectionHandleAdjustment : SelectionAdjustment {
    override fun adjust(selectionLayout: SelectionLayout): Selection {
        val previousSelection: Selection? = selectionLayout.previousSelection
        // With no earlier selection there is no fixed end to keep, so word adjustment decides both
        // ends.
        if (previousSelection == null) {
            return SelectionAdjustment.Word.adjust(selectionLayout)
        }
        val isCrossed: Boolean
        val startAnchorInfo: Selection.AnchorInfo
        val endAnchorInfo: Selection.AnchorInfo
        if (selectionLayout.isStartHandle) {
            startAnchorInfo = previousSelection.start
            // In this branch endAnchorInfo holds the moved start boundary.
            endAnchorInfo = updateSelectionBoundary(selectionLayout, selectionLayout.startInfo, startAnchorInfo)
            val previousEnd: Selection.AnchorInfo = previousSelection.end
            // An unchanged boundary returns previousSelection as is, skipping the crossing check
            // and ensureAtLeastOneChar.
            if (endAnchorInfo == startAnchorInfo) {
                return previousSelection
            }
            // Example: collapsed layout, new start at offset 7 and previous end at 4 gives crossed
            // true.
            isCrossed = selectionLayout.crossStatus == CrossStatus.CROSSED
                    || ((selectionLayout.crossStatus == CrossStatus.COLLAPSED) && endAnchorInfo.offset > previousEnd.offset)
            return ensureAtLeastOneChar(Selection(endAnchorInfo, previousEnd, isCrossed), selectionLayout)
        }
        val previousEnd: Selection.AnchorInfo = previousSelection.end
        endAnchorInfo = updateSelectionBoundary(selectionLayout, selectionLayout.endInfo, previousEnd)
        startAnchorInfo = previousSelection.start
        // Same rule for the end handle: only a moved end boundary builds a new selection.
        if (endAnchorInfo != previousEnd) {
            isCrossed = selectionLayout.crossStatus == CrossStatus.CROSSED
                    || ((selectionLayout.crossStatus == CrossStatus.COLLAPSED) && startAnchorInfo.offset > endAnchorInfo.offset)
            return ensureAtLeastOneChar(Selection(startAnchorInfo, endAnchorInfo, isCrossed), selectionLayout)
        }
        return previousSelection
    }
}
