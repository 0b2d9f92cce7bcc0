/*
 * Holds a scroll-to-item command whose fields may be missing from the JSON; getters fill in
 * defaults, and time is set when the object is built unless given.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsScrollToItem(
    @SerialName("index") val _index: Int? = null,
    @SerialName("animate") val _animate: Boolean? = null,
    @SerialName("scroll_offset") val _scrollOffset: Int? = null,

    val time: Long = System.currentTimeMillis(),
) {

    /**
     * A missing index becomes -1, which isValidIndex rejects; a sent index of -1 or lower is
     * rejected too.
     */
    val index
        get() = _index ?: -1

    val scrollOffset
        get() = _scrollOffset ?: 0

    val animate
        get() = _animate ?: false

    fun isValidIndex(): Boolean {
        return index > -1
    }

    override fun toString(): String {
        return "BpsScrollToItem(_index=$_index, _animate=$_animate, _scrollOffset=$_scrollOffset, time=$time)"
    }
}
