package io.appmaster.ui.global

import android.util.Log
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.base.toV4InitialWidgetData
import io.appmaster.sdk.entity.v4.widget.V4BaseWidget
import io.appmaster.sdk.entity.v4.widget.V4CheckboxEnum
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.sdk.entity.v4.widget.V4ChoiceChip
import io.appmaster.sdk.entity.v4.widget.V4DatePickerPanel
import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.sdk.entity.v4.widget.V4FileUploader
import io.appmaster.sdk.entity.v4.widget.V4Input
import io.appmaster.sdk.entity.v4.widget.V4LocationPicker
import io.appmaster.sdk.entity.v4.widget.V4PinInput
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
import io.appmaster.sdk.entity.v4.widget.V4RangeSlider
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.sdk.entity.v4.widget.V4SelectRelation
import io.appmaster.sdk.entity.v4.widget.V4Timespan
import io.appmaster.sdk.entity.v4.widget.V4Timestamp
import io.appmaster.sdk.entity.v4.widget.V4ToggleIcon
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Syncs a V4 screen widget into its stored form widget, chosen by widget type, then refreshes the
 * visible, enabled and loading flags of the screen widget and resubscribes the form widget.
 */
fun BffViewModel.updateV4ScreenFormWidgets(widgetModel: V4WidgetWrapper, renderData: ListWidgetRenderData? = null) {
    // Any exception inside this block ends the update early. An unknown widget type also leaves
    // early via return@trycatch, which skips both the flag refresh and the resubscribe below.
    trycatch {
        // The screen key is decoded on first use. Both lookups below fall back to screenKey when
        // renderData has none, so this has to run before them.
        if (screenKey.isEmpty()) {
            decodeScreenParams()
        }

        // List items share one widget key, so the item index is appended to tell them apart. For
        // example, key "name" with itemIndex 3 gives "name3", and with no renderData the key stays
        // "name". Every case below builds mKey the same way, so str and mKey always match.
        val str = widgetModel.key + (renderData?.itemIndex ?: "")
        // The list item's screenKey wins over this view model's own screenKey. The lookup yields
        // null when CoreApplication.INSTANCE is null, and then no flags are touched below.
        val bffWidget = CoreApplication.INSTANCE?.getBffWidget(renderData?.screenKey ?: screenKey, str)

        // onCreated is cleared only for list items that ask for it, and only when a screen widget
        // already exists under the composed key. This runs before any decode, so it happens even
        // if the type is unknown or decoding fails.
        if (renderData != null) {
            if (renderData.resetOnCreate) {
                if (bffWidget != null) {
                    bffWidget.onCreated = false
                }
            }
        }

        // Visibility, enabled and loading flags come from this parse, which uses this.json. The
        // typed models below use SDK.json. The two results are independent, so the flags can still
        // be applied when the typed decode fails, and the reverse also holds.
        val widget = widgetModel.state?.toV4InitialWidgetData(this.json)

        // Each known type decodes its state with the SDK json and merges it into the stored form widget
        val decodedWidget: Any? = when (widgetModel.type) {
            "inputLocation" -> {
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    // A decode failure is logged and turned into null rather than thrown. That
                    // skips the merge and the resubscribe, but the flag refresh still runs.
                    try {
                        sdkJson.decodeFromJsonElement<V4LocationPicker>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4LocationPicker::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                // The stored form widget is looked up in the same screen as the screen widget
                // above, with the same composed key.
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                // A merge needs both a decoded model and an existing stored form widget. The
                // as-cast throws ClassCastException if the stored form widget is not a
                // V4BaseWidget.
                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    // When the stored widget already equals the decoded one, nothing is merged or
                    // pushed. The merge changes the stored object in place, and that same instance
                    // is then handed to updateFormWidget.
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        // This extra log fires for one fixed key only and does not change any
                        // state.
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                // The branch returns the freshly decoded model, not the merged stored widget.
                mWidget
            }
            "checkboxEnum" -> {
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4CheckboxEnum>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4CheckboxEnum::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "inputTimespan" -> {
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4Timespan>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4Timespan::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "selectEnum", "multiSelectEnum" -> {
                // Single and multi variants share V4SelectEnum, so both go through the same decode
                // and merge.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4SelectEnum>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4SelectEnum::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "inputInteger", "inputTextarea", "inputString", "inputFloat" -> {
                // All four input kinds decode as V4Input. The type string alone tells integer,
                // float, string and textarea apart.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4Input>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4Input::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "select", "multiSelect" -> {
                // Single and multi select share V4Select.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4Select>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4Select::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "toggleIcon" -> {
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4ToggleIcon>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4ToggleIcon::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "inputDateTimePicker", "inputDatePicker", "inputTimePicker" -> {
                // Date-time, date-only and time-only pickers all decode as V4DateTimePicker.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4DateTimePicker>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4DateTimePicker::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "sliderInt", "rangeSliderInt", "rangeSliderFloat", "sliderFloat" -> {
                // Single and range sliders, for both Int and Float, all decode as V4RangeSlider.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4RangeSlider>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4RangeSlider::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "choiceChips" -> {
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4ChoiceChip>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4ChoiceChip::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }

            "checkboxGroupCustom", "checkboxGroup" -> {
                // The custom and plain checkbox groups share V4CheckboxGroup.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4CheckboxGroup>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4CheckboxGroup::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "pinInput" -> {
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4PinInput>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4PinInput::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }

            "datePickerPanel" -> {
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4DatePickerPanel>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4DatePickerPanel::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "radioGroupEnum", "radioGroup", "radioGroupCustom" -> {
                // The enum, plain and custom radio groups share V4RadioGroup.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4RadioGroup>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4RadioGroup::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "timestamp" -> {
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4Timestamp>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4Timestamp::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "fileUploader" -> {
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4FileUploader>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4FileUploader::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            "selectRelation", "multiSelectRelation" -> {
                // Single and multi relation selects share V4SelectRelation.
                val s = widgetModel.state
                val mWidget = if (s != null) {
                    val sdkJson = SDK.json
                    try {
                        sdkJson.decodeFromJsonElement<V4SelectRelation>(s)
                    } catch (e: Exception) {
                        Log.d("LOGS", "JE: toModel, tag=${V4SelectRelation::class.java.simpleName}, error=$e, model=$s ")
                        Napier.e("Failed decode toModel: $s", e)
                        null
                    }
                } else {
                    null
                }

                val mKey = widgetModel.key + (renderData?.itemIndex ?: "")
                val mWidget2 = CoreApplication.INSTANCE?.getBffFormWidget(
                    renderData?.screenKey ?: screenKey,
                    mKey
                )

                if (mWidget is V4BaseWidget && mWidget2 != null) {
                    val mWidget3 = mWidget2 as V4BaseWidget
                    if (!mWidget3.isEqual(mWidget)) {
                        mWidget3.merge(mWidget)
                        if (mKey == "6rUPbLXNGtEGhyyQFtgwRs") {
                            Log.d("LOGS2", "VME: updateV4ScreenWidgets:2 mWidget3=$mWidget3")
                        }
                        updateFormWidget(mKey, widget = mWidget3)
                    }
                }
                mWidget
            }
            else -> return@trycatch
        }
        // The flags are refreshed only when both the screen widget and the parsed state exist.
        // Each flag is written only when the state sets it and it differs from the current value,
        // so unchanged values are never reassigned.
        if (bffWidget != null && widget != null) {
            if (widget.isVisibleNotNull() && bffWidget.visible.value != widget.visible) {
                bffWidget.visible.value = widget.visible
                // visibleReset is updated together with visible, and only when visibility actually
                // changes. It keeps the last visibility that came from the state.
                bffWidget.visibleReset = widget.visible
            }
            // Unlike visible, enabled and loading have no reset counterpart.
            if (widget.isEnabledNotNull() && bffWidget.enabled.value != widget.enabled) {
                bffWidget.enabled.value = widget.enabled
            }
            if (widget.isLoadingNotNull() && bffWidget.loading.value != widget.loading) {
                bffWidget.loading.value = widget.loading
            }
        }
        // The form widget is resubscribed only when the typed decode succeeded, whether or not a
        // merge happened. It uses str, which equals the mKey used for the merge, and isUpdate =
        // true.
        if (decodedWidget != null) {
            subscribeFormWidgetV4(widget = widgetModel, key = str, expectedType = widgetModel.type, isUpdate = true)
        }
    }
}
