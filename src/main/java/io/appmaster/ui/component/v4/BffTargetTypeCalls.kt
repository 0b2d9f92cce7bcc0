package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.trigger.BffTargetType.isV4Heading
import io.appmaster.sdk.entity.trigger.BffTargetType.isV4InputInteger
import io.appmaster.sdk.entity.trigger.BffTargetType.isV4InputMultiline
import io.appmaster.sdk.entity.trigger.BffTargetType.isV4NumberInput
import io.appmaster.sdk.entity.trigger.BffTargetType.isV4RangeSlider
import io.appmaster.sdk.entity.trigger.BffTargetType.isV4Slot

/*
 * The call form BffTargetType.isV4X(type) the v4 renderers use, for BffTargetType's type.isV4X().
 */
internal fun BffTargetType.isV4Heading(type: String) = type.isV4Heading()
internal fun BffTargetType.isV4InputInteger(type: String) = type.isV4InputInteger()
internal fun BffTargetType.isV4InputMultiline(type: String) = type.isV4InputMultiline()
internal fun BffTargetType.isV4NumberInput(type: String) = type.isV4NumberInput()
internal fun BffTargetType.isV4RangeSlider(type: String) = type.isV4RangeSlider()
internal fun BffTargetType.isV4Slot(type: String) = type.isV4Slot()
