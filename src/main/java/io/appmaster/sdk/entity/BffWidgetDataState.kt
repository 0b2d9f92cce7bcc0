/*
 * Serializable paging state: a page size fixed at construction (default 25), with a mutable offset
 * and load-more state.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffWidgetDataState(
    @SerialName("load_more_state") var loadMoreState: BffLoadMoreState = BffLoadMoreState.DEFAULT,
    val limit: Int = 25,
    var offset: Int = 0,
)
