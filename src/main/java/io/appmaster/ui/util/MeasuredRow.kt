package io.appmaster.ui.util

import androidx.compose.ui.layout.Placeable

// Value semantics like a data class, but printed and compared with items first.
class MeasuredRow(
    var width: Int,
    var height: Int,
    val items: MutableList<Placeable>
) {
    override fun toString(): String = "MeasuredRow(items=$items, width=$width, height=$height)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MeasuredRow) return false
        // Items are compared first, matching the order used by toString.
        if (items != other.items) return false
        if (width != other.width) return false
        return height == other.height
    }

    /**
     * Hashes the same fields as equals, in the same order, so equal rows hash alike.
     */
    override fun hashCode(): Int = (items.hashCode() * 31 + width) * 31 + height
}
