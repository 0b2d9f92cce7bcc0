package io.appmaster.ui.global

import androidx.lifecycle.ViewModel
import io.appmaster.sdk.base.toBffCheckbox
import io.appmaster.sdk.base.toBffDatePicker
import io.appmaster.sdk.base.toBffFilePicker
import io.appmaster.sdk.base.toBffFilePickerArray
import io.appmaster.sdk.base.toBffGeoPicker
import io.appmaster.sdk.base.toBffInitialWidgetData
import io.appmaster.sdk.base.toBffInput
import io.appmaster.sdk.base.toBffInputArray
import io.appmaster.sdk.base.toBffMultiSelect
import io.appmaster.sdk.base.toBffMultiSelectCustom
import io.appmaster.sdk.base.toBffMultiSelectEnum
import io.appmaster.sdk.base.toBffRadioButton
import io.appmaster.sdk.base.toBffRangeSlider
import io.appmaster.sdk.base.toBffSelect
import io.appmaster.sdk.base.toBffSelectCustom
import io.appmaster.sdk.base.toBffSelectEnum
import io.appmaster.sdk.base.toBffSwitch
import io.appmaster.sdk.base.toBffTimespan
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.widget.BffCheckbox
import io.appmaster.sdk.entity.widget.BffDatePicker
import io.appmaster.sdk.entity.widget.BffFilePicker
import io.appmaster.sdk.entity.widget.BffFilePickerArray
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.sdk.entity.widget.BffInitialWidgetData
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.sdk.entity.widget.BffInputArray
import io.appmaster.sdk.entity.widget.BffMultiSelect
import io.appmaster.sdk.entity.widget.BffMultiSelectCustom
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.sdk.entity.widget.BffRadioButton
import io.appmaster.sdk.entity.widget.BffRangeSlider
import io.appmaster.sdk.entity.widget.BffSelect
import io.appmaster.sdk.entity.widget.BffSelectCustom
import io.appmaster.sdk.entity.widget.BffSelectEnum
import io.appmaster.sdk.entity.widget.BffSwitch
import io.appmaster.sdk.entity.widget.BffTimespan
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.CoreApplication

abstract class BffViewModel : ViewModel() {

    // Parses the incoming widget, merges it into the existing form widget and syncs its
    // visible, enabled and loading state.
    fun updateScreenAndMergeFormWidgets(widgetModel: BffWidgetWrapper) {
        trycatch {
            // The lookup below is keyed by screenKey, so it must be resolved first. A key that is
            // already set is reused rather than decoded again.
            if (screenKey.isEmpty())
                decodeScreenParams()
            // This stays null when the element type matches no branch or parsing returns null. In
            // that case nothing is subscribed, but the state sync below still runs for a stored
            // widget.
            var widget: Any? = null
            val key = widgetModel.key
            // formWidget is null when there is no application instance or no widget is stored
            // under this key. The widget is then still parsed and subscribed, but merging and the
            // visible, enabled and loading sync are skipped.
            val formWidget = CoreApplication.INSTANCE?.getBffFormWidget(screenKey, key)
            // This is parsed from the same attributes as the typed widget below. It carries the
            // visible, enabled and loading overrides applied after the when block.
            val widgetData: BffInitialWidgetData? =
                widgetModel.attributes?.toBffInitialWidgetData(json)
            when (widgetModel.elementType) {
                in BffTargetType.FORM_INPUT_WIDGETS -> {
                    widget = widgetModel.attributes?.toBffInput(json)
                    widget?.apply {
                        formWidget?.run {
                            // The merge goes into a copy, and the result reaches the store only
                            // through updateFormWidget. The cast assumes the widget stored under
                            // this key has the type this branch parses. The same holds for every
                            // branch below.
                            val formWidgetCopy = (formWidget as BffInput).copy()
                            // If the stored widget already equals the parsed one, nothing is
                            // merged or written back. Repeated identical payloads therefore cause
                            // no store update.
                            if (formWidgetCopy != widget) {
                                // Inside run, `this` is the stored form widget, so this@apply
                                // names the freshly parsed widget. The stored copy absorbs the
                                // incoming fields, not the other way round.
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                in (BffTargetType.FORM_INPUT_ARRAY_WIDGETS + listOf(
                    "ma-datepicker-array",
                    "ma-timepicker-array",
                    "ma-datetimepicker-array",
                    "ma-geopicker-array",
                    "ma-timespan-array"
                )) -> {
                    // The date, time, datetime, geo and timespan array element types are added to
                    // the array set here. They parse as BffInputArray rather than as their
                    // single-value types.
                    widget = widgetModel.attributes?.toBffInputArray(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffInputArray).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(
                                    key,
                                    widget = formWidgetCopy
                                )
                            }
                        }
                    }
                }
                "ma-datetimepicker", "ma-datepicker", "ma-timepicker" -> {
                    // The datetime, date and time pickers all share one BffDatePicker parse.
                    widget = widgetModel.attributes?.toBffDatePicker(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffDatePicker).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(
                                    key,
                                    widget = formWidgetCopy
                                )
                            }
                        }
                    }
                }
                "ma-select-enum-modal", "ma-select-enum-list", "ma-segment" -> {
                    // Enum modal, enum list and segment element types all parse as BffSelectEnum.
                    widget = widgetModel.attributes?.toBffSelectEnum(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffSelectEnum).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(
                                    key,
                                    widget = formWidgetCopy
                                )
                            }
                        }
                    }
                }
                "ma-multiselect-enum-modal", "ma-multiselect-enum-list", "ma-multi-segment" -> {
                    // The multi-value enum variants, including multi-segment, all parse as
                    // BffMultiSelectEnum.
                    widget = widgetModel.attributes?.toBffMultiSelectEnum(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffMultiSelectEnum).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(
                                    key,
                                    widget = formWidgetCopy
                                )
                            }
                        }
                    }
                }
                "ma-select-modal", "ma-select-list" -> {
                    widget = widgetModel.attributes?.toBffSelect(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffSelect).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-multiselect-modal", "ma-multiselect-list" -> {
                    widget = widgetModel.attributes?.toBffMultiSelect(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffMultiSelect).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-switch" -> {
                    widget = widgetModel.attributes?.toBffSwitch(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffSwitch).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-checkbox" -> {
                    widget = widgetModel.attributes?.toBffCheckbox(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffCheckbox).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-radio-button" -> {
                    widget = widgetModel.attributes?.toBffRadioButton(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffRadioButton).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-geopicker" -> {
                    widget = widgetModel.attributes?.toBffGeoPicker(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffGeoPicker).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-filepicker" -> {
                    widget = widgetModel.attributes?.toBffFilePicker(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffFilePicker).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-filepicker-array" -> {
                    // The file picker array has its own type and does not go through the generic
                    // BffInputArray branch.
                    widget = widgetModel.attributes?.toBffFilePickerArray(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffFilePickerArray).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-slider-integer", "ma-slider-float", "ma-range-slider" -> {
                    // Integer, float and range sliders all parse as BffRangeSlider.
                    widget = widgetModel.attributes?.toBffRangeSlider(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffRangeSlider).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-select-custom" -> {
                    widget = widgetModel.attributes?.toBffSelectCustom(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffSelectCustom).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-multiselect-custom" -> {
                    widget = widgetModel.attributes?.toBffMultiSelectCustom(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffMultiSelectCustom).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
                "ma-timespan" -> {
                    widget = widgetModel.attributes?.toBffTimespan(json)
                    widget?.apply {
                        formWidget?.run {
                            val formWidgetCopy = (formWidget as BffTimespan).copy()
                            if (formWidgetCopy != widget) {
                                formWidgetCopy.mergeAll(this@apply)
                                updateFormWidget(key, widget = formWidgetCopy)
                            }
                        }
                    }
                }
            }
            // This sync runs after the merge. It writes straight into the stored widget's visible,
            // enabled and loading holders, not into the copy.
            formWidget?.apply {
                // Each flag is written only when it is set and differs from the current value. An
                // update that repeats the current state leaves it untouched.
                if (widgetModel.isVisibleNotNull() && visible.value != widgetModel.visible) {
                    visible.value = widgetModel.visible
                }
                // This runs after the wrapper's own visible flag. When both are set, the
                // visibility from the attributes is the one that remains.
                widgetData?.let { data ->
                    if (data.isVisibleNotNull() && visible.value != data.visible)
                        visible.value = data.visible
                    if (data.isEnabledNotNull() && enabled.value != data.enabled)
                        enabled.value = data.enabled
                    if (data.isLoadingNotNull() && loading.value != data.loading)
                        loading.value = data.loading
                }
            }
            widget?.let {
                // This subscribes with the parsed widget, not the merged copy. It also runs for
                // widgets that had no stored counterpart.
                subscribeFormWidget3(key, widgetModel, it, elementType = widgetModel.elementType)
            }
        }
    }

}
