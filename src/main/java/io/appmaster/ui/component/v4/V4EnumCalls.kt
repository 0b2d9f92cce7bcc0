package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.v4.widget.V4CarouselPaginationPlacement
import io.appmaster.sdk.entity.v4.widget.V4TimerFormat

/**
 * The SimpleDateFormat pattern a timer format stands for, e.g. HH_MM_SS gives "HH:mm:ss".
 */
fun V4TimerFormat.value(): String = when (this) {
    V4TimerFormat.HH_MM_SS -> "HH:mm:ss"
}

/** Pagination laid out as a row: above or below the slides. */
fun V4CarouselPaginationPlacement.isTopOrBottom(): Boolean =
    this == V4CarouselPaginationPlacement.TOP || this == V4CarouselPaginationPlacement.BOTTOM
