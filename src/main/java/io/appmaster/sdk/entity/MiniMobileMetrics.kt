/*
 * Collects timing samples and screen cache counts under short serialized keys, and reports whether
 * both ready and render samples exist.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MiniMobileMetrics(
    @SerialName("ui_lt") var uiLoadTime: ArrayList<Long> = ArrayList(),
    @SerialName("data_lt") var dataLoadTime: ArrayList<Long> = ArrayList(),
    @SerialName("render_t") var renderTime: ArrayList<Long> = ArrayList(),
    @SerialName("ready_t") var readyTime: ArrayList<Long> = ArrayList(),
    @SerialName("scs") var screenCacheSet: ArrayList<Int> = ArrayList(),
    @SerialName("sch") var screenCacheHit: ArrayList<Int> = ArrayList(),
) {
    /**
     * Load times and cache counts are ignored, so an instance holding only those still reads as
     * empty.
     */
    fun isNotEmpty() = readyTime.isNotEmpty() && renderTime.isNotEmpty()
}
