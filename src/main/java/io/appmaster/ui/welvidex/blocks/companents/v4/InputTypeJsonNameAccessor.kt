/*
 * Exposes V4InputType's jsonName as a function, so the update block can match input strings
 * against constants.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.v4.widget.V4InputType

internal val InputTypeJsonNameAccessor: V4InputType.() -> String = V4InputType::jsonName
