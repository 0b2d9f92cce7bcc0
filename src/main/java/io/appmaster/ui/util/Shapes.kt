package io.appmaster.ui.util

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.widget.attribute.BffSize

/**
 * The rounded shape of a widget's border radii (topStart, topEnd, bottomEnd, bottomStart), built
 * as roundedCornerShape builds it.
 */
@JvmName("BffRoundedCornerShapeOf")
fun BffRoundedCornerShape(cornerRadius: List<BffSize>?): Shape = roundedCornerShape(cornerRadius)

fun List<BffSize>?.BffRoundedCornerShape(): Shape = roundedCornerShape(this)

/**
 * The rounded shape of V4 radii in dp, in the order topStart, topEnd, bottomEnd, bottomStart.
 * Missing or null entries, or a null list, count as 0.
 */
@JvmName("V4RoundedCornerShapeOf")
fun V4RoundedCornerShape(cornerRadius: List<Int?>?): Shape = RoundedCornerShape(
    topStart = CornerSize((cornerRadius?.getOrNull(0) ?: 0).dp),
    topEnd = CornerSize((cornerRadius?.getOrNull(1) ?: 0).dp),
    bottomEnd = CornerSize((cornerRadius?.getOrNull(2) ?: 0).dp),
    bottomStart = CornerSize((cornerRadius?.getOrNull(3) ?: 0).dp),
)

fun List<Int?>?.V4RoundedCornerShape(): Shape = V4RoundedCornerShape(this)
