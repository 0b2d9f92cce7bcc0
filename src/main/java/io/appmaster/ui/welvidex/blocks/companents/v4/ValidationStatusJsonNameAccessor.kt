/*
 * Exposes V4ValidationStatus's jsonName as a function, so the update block can match input strings
 * against constants.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.v4.widget.V4ValidationStatus

internal val ValidationStatusJsonNameAccessor: V4ValidationStatus.() -> String = V4ValidationStatus::jsonName
