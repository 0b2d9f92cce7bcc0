/*
 * Exposes V4LabelType's jsonName as a function, so the update block can match input strings
 * against constants.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.v4.widget.V4LabelType

internal val LabelTypeJsonNameAccessor: V4LabelType.() -> String = V4LabelType::jsonName
