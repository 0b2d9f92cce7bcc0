/*
 * Exposes V4LabelPosition's jsonName as a function, so the update block can match input strings
 * against constants.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.v4.widget.V4LabelPosition

internal val LabelPositionJsonNameAccessor: V4LabelPosition.() -> String = V4LabelPosition::jsonName
