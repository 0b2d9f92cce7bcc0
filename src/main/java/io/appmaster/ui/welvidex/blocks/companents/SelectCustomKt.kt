/*
 * Two block handlers read and write the properties of a custom select widget, which they find by
 * key. Both take the key from the "id" input, then from the supervisor item id, and fall back to
 * an empty string. The get handler copies the widget's label, flags, selection, background, common
 * fields and validation state into output variables. The update handler reads input variables,
 * merges a partial BffSelectCustom into a copy of the current widget and stores that copy, then
 * sets the validation state, the selection and a timestamp. Both return the next block whether or
 * not a widget was found.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.widget.BffSelectCustom
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BffBPData.SelectCustomBlockGetProperties() :BffBPBlock? {
    tryExecuteOnMain(this.bpBlock) {
        val id =
            getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

        // A null INSTANCE or an unknown key leaves widget null, so no outputs are set.
        val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(id)
        if (widget != null) {
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "SelectRel: " +
                            bpBlock.funcName +
                            ", widgetId=${id}" +
                            ", widgetValue=${widget.selectedValue.value}"
                )
            }

            // This cast assumes the widget stored under this key holds a BffSelectCustom; any
            // other widget type throws ClassCastException here.
            val w = (widget.widget.value as BffSelectCustom)

            setVarOutValue("label", w.label)
            setVarOutValue("placeholder", w.placeholder)
            setVarOutValue("tooltip", w.helperText)
            setVarOutValue("allow_clear", w.allowClear)
            setVarOutValue("required_mark", widget.isRequired)

            val value = widget.selectedValue.value
            // With no selection this block writes no "data" output, so that variable keeps
            // whatever it held before.
            if (value != null) {
                setVarOutValue(
                    "data",
                    value
                )
            }

            // The background is converted to its BPS form and encoded as a JSON element, which the
            // update handler decodes with the same serializer.
            val bg_ = w.background.toBpsBackground()
            setVarOutValue(
                "background",
                json.encodeToJsonElement(BpsBackground.serializer(), bg_)
            )

            GetCommonFileds(widget)

            setVarOutValue(
                "validate_icon",
                widget.validateIcon.value
            )
            // The status is exported with toString, but the update handler matches it against
            // jsonName, so a round trip needs those two strings to agree.
            setVarOutValue(
                "validate_status",
                widget.validateStatus.value.toString()
            )
            setVarOutValue(
                "validate_message",
                widget.validateMessage.value
            )

            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "SelectRel: " + bpBlock.funcName +
                            ", result=${
                                json.encodeToString(
                                    BffSelectCustom.serializer(),
                                    w
                                )
                            }"
                )
            }
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.SelectCustomBlockUpdateProperties() :BffBPBlock? {
    tryExecuteOnMain(this.bpBlock) {
        val id =
            getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

        val instance = CoreApplication.INSTANCE
        if (instance != null) {
            // The widget lookup and every state write below run on the Main dispatcher.
            withContext(Dispatchers.Main) {
                val widget_ =
                    instance.getBffFormWidgetByWidgetKey(id)
                if (widget_ != null) {
                    val label = getVarInValue("label")
                    val placeholder = getVarInValue("placeholder")
                    val allowClear = getVarInBoolValue("allow_clear")
                    val isRequired = getVarInBoolValue("required_mark")
                    val isDisable = getVarInBoolValue("disable")
                    val helperText = getVarInValue("tooltip")
                    val bg = getVarInJsonValue("background")
                    // bg2_ defaults to an empty BpsBackground, but it is only used when bg is
                    // non-null, so a missing background gives _background = null.
                    val bg2_ = if (bg != null) {
                        json.decodeFromJsonElement(BpsBackground.serializer(), bg)
                    } else {
                        BpsBackground()
                    }
                    // w_ carries only the values read from the inputs; any input that is absent
                    // stays null in the object that mergeAll receives.
                    val w_ = BffSelectCustom(
                        _background = if (bg != null) bg2_.toBffBackground() else null,
                        _label = label,
                        _placeholder = placeholder,
                        _helperText = helperText,
                        _allowClear = allowClear,
                        _required = isRequired,
                        _disable = isDisable
                    )

                    UpdateCommonFileds(widget_)

                    // This input is read as a boolean, and only a non-null value replaces the
                    // current icon state.
                    val validateIcon = getVarInBoolValue("validate_icon")
                    if (validateIcon != null) {
                        widget_.validateIcon.value =
                            validateIcon
                    }

                    val validate_status = getVarInValue("validate_status")
                    var status: BpsInputValidateStatus? = null
                    // The loop scans linearly on jsonName. For example, an absent or unrecognised
                    // string leaves status null, and the current status is kept.
                    for (b in BpsInputValidateStatus.values()) {
                        if (b.jsonName == validate_status) {
                            status = b
                            break
                        }
                    }
                    if (status != null) {
                        widget_.validateStatus.value = status
                    }

                    val validate_message = getVarInValue("validate_message")
                    if (validate_message != null) {
                        widget_.validateMessage.value =
                            validate_message
                    }

                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS",
                            "SelectRel: " +
                                    bpBlock.funcName +
                                    ", widget=${
                                        json.encodeToString(
                                            BffSelectCustom.serializer(),
                                            w_
                                        )
                                    }"
                        )
                    }

                    // The merge is applied to a copy, and the copy is then assigned to
                    // widget.value, so a new instance is stored and the held one is not mutated in
                    // place.
                    val custom = (widget_.widget.value as BffSelectCustom).copy()
                    custom.mergeAll(w_)
                    widget_.widget.value = custom

                    // The selection is replaced only when a "data" input is present.
                    val data_ = getVarInJsonValue("data")
                    if (data_ != null) {
                        widget_.selectedValue.value = data_
                    }

                    // The timestamp is refreshed on every update that finds the widget, even when
                    // no property changed.
                    widget_.currentTime.value = System.currentTimeMillis()
                }
            }
        }
    }

    return bpBlock.nextBlock(bp)
}
