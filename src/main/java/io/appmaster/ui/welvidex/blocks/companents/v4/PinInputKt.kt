/*
 * Connects a PIN-input form widget to a block-program step. The Get function copies the widget's
 * current settings and value into the block's output variables. The Update function reads input
 * variables, builds a V4PinInput from them and merges it into the live widget. Both functions find
 * the form widget through CoreApplication by its key, do their work inside tryExecuteOnMain with
 * the current block, and then return the following block from nextBlock. The state they share is
 * the form widget's widget and value holders, which Update writes back to before it asks for a
 * reload.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4HorizontalAlign
import io.appmaster.sdk.entity.v4.widget.V4Input
import io.appmaster.sdk.entity.v4.widget.V4KeyboardType
import io.appmaster.sdk.entity.v4.widget.V4PinInput
import io.appmaster.sdk.entity.v4.widget.V4PinInputHintSymbol
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

/**
 * Fills output variables from the PIN widget. If no form widget matches the key, no outputs are
 * written and the program still moves on.
 */
suspend fun BffBPData.PinInputBlockGetPropertiesV4(): BffBPBlock? {
    val dbBlock = bpBlock
    //==============================================================================================
    tryExecuteOnMain(dbBlock) {
        //------------------------------------------------------------------------------------------
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id
        ?: ""
        // The key comes from the id input, then from the supervisor item's id. When the lookup
        // finds no form widget, the whole let body is skipped.
        CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId)?.let { bffFormWidget ->
            val widget = bffFormWidget.widget.value
            // This cast to V4PinInput throws for any other widget type, and it does so inside the
            // tryExecuteOnMain block.
            widget as V4PinInput
            val value = bffFormWidget.value.value
            // A null form value sets no value output, while every other output below is always
            // set.
            if (value != null) {
                setVarOutValue("value", value)
            }
            setVarOutValue("pin_length", widget.pinLength)
            // Enum-valued settings are emitted through toString, while numbers, colours and flags
            // are passed through unchanged.
            setVarOutValue("keyboard_type", widget.keyboardType.toString())
            setVarOutValue("debounce", widget.debounce)
            setVarOutValue("horizontal_alignment", widget.horizontalAlign.toString())
            setVarOutValue("cell_height", widget.cellHeight)
            setVarOutValue("cell_width", widget.cellWidth)
            setVarOutValue("cell_background", widget.cellBackground)
            // The radius is converted to BpsRadiusV4 and encoded as a JSON element, which is the
            // same shape that the Update function decodes from cell_radius.
            setVarOutValue(
                "cell_radius",
                json.encodeToJsonElement(BpsRadiusV4.serializer(), widget.cellRadius.toBpsRadius())
            )
            setVarOutValue("cell_border_width", widget.cellBorderWidth)
            setVarOutValue("hint_symbol", widget.hintSymbol.toString())
            setVarOutValue("hint_symbol_color", widget.hintSymbolColor)
            setVarOutValue("show_caret", widget.showCaret)
            setVarOutValue("borderless", widget.borderless)
            setVarOutValue("mask", widget.mask)
            // Common fields are read from both the widget model and its form-widget wrapper, after
            // the PIN-specific outputs.
            GetCommonFileds(widget)
            GetCommonFileds(bffFormWidget)
            //--------------------------------------------------------------------------------------
            if (CoreApplication.isShowLogcat()) bpBlock.logcat(
                "LOGS", "PinInput:${bpBlock.funcName}, widgetId=$widgetId"
            )
        }
    }
    // Runs after the main-thread block whether or not a widget was found.
    val nextBlock = bpBlock.nextBlock(bp)
    return nextBlock
}

/**
 * Reads input variables into a new V4PinInput and merges it into the widget found under widgetId.
 */
suspend fun BffBPData.PinInputBlockUpdatePropertiesV4(): BffBPBlock? {
    val dbBlock = bpBlock
    //==============================================================================================
    tryExecuteOnMain(dbBlock) {
        //------------------------------------------------------------------------------------------
        CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId)
            ?.let { bffFormWidget ->
                //------------------------------------------------------------------------------------------
                val value = getVarInValue("value")
                // Each getter yields null when its input is absent. Int results go through toInt,
                // and any nulls are passed straight into the V4PinInput constructor.
                val pinLength = getVarInIntValue("pin_length")?.toInt()
                val keyboardType =
                    getVarInValue("keyboard_type").let { name ->
                        V4KeyboardType.values().find { it.jsonName == name }
                    }
                val debounce = getVarInIntValue("debounce")?.toInt()
                val horizontalAlignment =
                    getVarInValue("horizontal_alignment").let { name ->
                        V4HorizontalAlign.values()
                            .find { it.jsonName == name }
                    }
                val cellHeight = getVarInIntValue("cell_height")?.toInt()
                val cellWidth = getVarInIntValue("cell_width")?.toInt()
                val cellSpace = getVarInIntValue("cell_space")?.toInt()
                val cellBackground = getVarInValue("cell_background")
                val cellRadius =
                    getVarInJsonValue("cell_radius")?.let {
                        // cell_radius arrives as JSON in BpsRadiusV4 form and is converted to the
                        // widget's radius type. When the JSON is absent, the radius stays null.
                        json.decodeFromJsonElement(
                            BpsRadiusV4.serializer(),
                            it
                        ).toV4Radius()
                    }
                val cellBorderWidth = getVarInIntValue("cell_border_width")?.toInt()
                val hintSymbol =
                    getVarInValue("hint_symbol").let { name ->
                        V4PinInputHintSymbol.values().find { it.jsonName == name }
                    }
                val hintSymbolColor = getVarInValue("hint_symbol_color")
                val showCaret = getVarInBoolValue("show_caret")
                val borderless = getVarInBoolValue("borderless")
                val mask = getVarInBoolValue("mask")
                //------------------------------------------------------------------------------------------
                val widget = V4PinInput(
                    pinLength,
                    keyboardType,
                    debounce,
                    horizontalAlignment,
                    cellHeight,
                    cellWidth,
                    cellSpace,
                    cellBackground,
                    cellRadius,
                    cellBorderWidth,
                    hintSymbol,
                    hintSymbolColor,
                    showCaret,
                    borderless,
                    mask,
                )
                // Common fields are applied to the wrapper and to the new widget before the merge,
                // so the merged widget carries them.
                UpdateCommonFileds(bffFormWidget)
                updateV4CommonFields(widget)
                // Only a non-null value input replaces the form value, and a null one leaves the
                // current value in place.
                if (value != null) {
                    bffFormWidget.value.value = value
                }
                //--------------------------------------------------------------------------------------
                if (CoreApplication.isShowLogcat()) bpBlock.logcat(
                    "LOGS",
                    "PinInput:${bpBlock.funcName}, widget=${json.encodeToString(V4PinInput.serializer(), widget)}"
                )
                (bffFormWidget.widget.value as V4Input).apply {
                    // apply casts the current widget to V4Input and merges the new settings into
                    // it in place. also then assigns that same object back to the widget holder.
                    merge(widget)
                }.also {
                    bffFormWidget.widget.value = it
                }
                // The reload is requested last, after both the widget and the value have been set.
                bffFormWidget.updateReload()
            }
    }
    // Advances to the following block whether or not the update took place.
    val nextBlock = bpBlock.nextBlock(bp)
    return nextBlock
}
