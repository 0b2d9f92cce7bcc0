/*
 * Three suspend blueprint-block handlers drive a file picker form widget; each runs its body
 * through tryExecuteOnMain and then returns the block from nextBlock. The update handler reads the
 * block inputs and builds a partial BffFilePicker. It merges that into a copy of the widget found
 * in the application's form registry, replaces the file list when a value is given, and stamps
 * currentTime. The get handler reads the same widget and state holders back into block outputs.
 * The remove handler only forwards the triggering event's sender id and params.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.widget.BffFilePicker
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun FilePickerBlockUpdateProperties(bpData: BffBPData): BffBPBlock? {
    bpData.bpBlock.tryExecuteOnMain {
        // The widget key is taken from the explicit "id" input first, then from the supervisor
        // item's id, and finally from an empty string if neither exists.
        val id = bpData.getVarInValue("id")
            ?: bpData.supervisorParams?.item?.id
            ?: ""

        val appOnServer = CoreApplication.INSTANCE ?: return@tryExecuteOnMain

        val tmWidget = appOnServer.getBffFormWidgetByWidgetKey(id)

        // When no widget matches the key, only the body ends early; the function still returns the
        // next block, so the flow goes on with nothing changed.
        if (tmWidget == null) {
            return@tryExecuteOnMain
        }

        val label = bpData.getVarInValue("label")
        val placeholder = bpData.getVarInValue("placeholder")
        val isRequired = bpData.getVarInBoolValue("required_mark")
        val disable = bpData.getVarInBoolValue("disable")
        val values = bpData.getVarInJsonArrayValue("value")

        val minFiles = bpData.getVarInIntValue("min")?.toInt()
        val maxFiles = bpData.getVarInIntValue("max")?.toInt()

        val backgroundJson = bpData.getVarInJsonValue("background")
        val background = backgroundJson?.let {
            json.decodeFromJsonElement<BpsBackground>(it)
        } ?: BpsBackground()


        // A field stays null when its input gives no value. The background is passed only when the
        // "background" input exists, so the default BpsBackground built above never reaches this
        // object.
        val bpFilePickerWidgetEditable = BffFilePicker(
            _label = label,
            _placeholder = placeholder,
            _disable = disable,
            _required = isRequired,
            _background = background.takeIf { backgroundJson != null }?.toBffBackground(),
            _minFiles = minFiles,
            _maxFiles = maxFiles
        )

        // Если оба вывода подключены - обновляем иконку и статус, иначе данные берутся из виджета

        bpData.getVarInBoolValue("validate_icon")?.let {
            // Validation state goes straight into the widget's own holders, and only for inputs
            // that produced a value; the others keep their current state.
            tmWidget.validateIcon.value = it
        }

        // The input string is matched against each status's jsonName. An unknown string matches
        // nothing and leaves the status unchanged.
        bpData.getVarInValue("validate_status")
            ?.let { value ->
                BpsInputValidateStatus.values().firstOrNull { it.jsonName == value }
            }
            ?.let { value ->
                tmWidget.validateStatus.value = value
            }

        bpData.getVarInValue("validate_message")?.let {
            tmWidget.validateMessage.value = it
        }

        // Обновление данных свойствами из настроек BPBlock
        UpdateCommonFileds(bpData, tmWidget)


        if (CoreApplication.isShowLogcat())
            bpData.bpBlock.logcat("LOGS", "FilePicker:${bpData.bpBlock.funcName}, value=${values}, widget=${json.encodeToString(BffFilePicker.serializer(), bpFilePickerWidgetEditable)}")

        // The stored widget is copied, merged and then assigned back, so the holder receives a new
        // object instead of an in-place mutation. The cast assumes that the widget under this key
        // is a BffFilePicker.
        val updatedWidget = (tmWidget.widget.value as BffFilePicker).copy()
        updatedWidget.mergeAll(bpFilePickerWidgetEditable)
        tmWidget.widget.value = updatedWidget

        // A null value keeps the current files, and an empty array clears them. All entries are
        // decoded before clear() runs, so a decoding failure leaves the old list in place.
        if (values != null) {
            val files = values.map {
                json.decodeFromJsonElement<LocalFile>(it)
            }
            tmWidget.files.clear()
            tmWidget.files.addAll(files)
        }

        // Обновляем отметку времени виджета
        tmWidget.currentTime.value = System.currentTimeMillis()
    }
    // This return runs whether the body finished, returned early or was stopped by an error.
    return bpData.bpBlock.nextBlock(bpData.bp)
}

suspend fun FilePickerBlockGetProperties(bpData: BffBPData): BffBPBlock? {
    bpData.bpBlock.tryExecuteOnMain {
        val id = bpData.getVarInValue("id")
            ?: bpData.supervisorParams?.item?.id
            ?: ""

        val appOnServer = CoreApplication.INSTANCE ?: return@tryExecuteOnMain

        val formWidget = appOnServer.getBffFormWidgetByWidgetKey(id)

        if (formWidget == null) {
            return@tryExecuteOnMain
        }

        // The same cast assumption applies here: the stored widget must be a BffFilePicker.
        val bpFilePickerWidgetEditable = formWidget.widget.value as BffFilePicker

        val label = bpFilePickerWidgetEditable.label
        val placeholder = bpFilePickerWidgetEditable.placeholder
        // The required mark is read from the form widget's isRequired, not from the picker's own
        // fields.
        val isRequired = formWidget.isRequired
        val disable = bpFilePickerWidgetEditable.disable

        val validateIcon = formWidget.validateIcon
        val validateStatus = formWidget.validateStatus
        val validateMessage = formWidget.validateMessage

        val minFiles = bpFilePickerWidgetEditable.minFiles
        val maxFiles = bpFilePickerWidgetEditable.maxFiles
        val files = formWidget.files
        // toList() takes a snapshot of the live file list before each entry is encoded to JSON.
        val filesJson = files.toList().map {
            json.encodeToJsonElement(it)
        }

        bpData.setVarOutValue("label", label)
        bpData.setVarOutValue("placeholder", placeholder)
        bpData.setVarOutValue("required_mark", isRequired)
        bpData.setVarOutValue("disable", disable)
        bpData.setVarOutJsonArrayValue("value", filesJson)
        bpData.setVarOutValue("min", minFiles)
        bpData.setVarOutValue("max", maxFiles)

        bpData.setVarOutValue(
            "background",
            json.encodeToJsonElement(BpsBackground.serializer(), bpFilePickerWidgetEditable.background.toBpsBackground())
        )
        bpData.setVarOutValue("validate_icon", validateIcon.value)
        bpData.setVarOutValue("validate_status", validateStatus.value.toString())
        bpData.setVarOutValue("validate_message", validateMessage.value)


        // Возвращаем все свойства и сообщения
        GetCommonFileds(bpData, formWidget)


        if (CoreApplication.isShowLogcat()) {
            // Both serializations run only when logcat output is enabled.
            val values = json.encodeToString(files.toList())
            val result = json.encodeToString(bpFilePickerWidgetEditable)
            bpData.bpBlock.logcat("LOGS",
                "FilePicker:${bpData.bpBlock.funcName}, values=$values, result=$result"
            )
        }
    }

    return bpData.bpBlock.nextBlock(bpData.bp)
}

suspend fun FilePickerBlockOnRemoveFiles(bpData: BffBPData): BffBPBlock? {
    bpData.bpBlock.tryExecuteOnMain {
        // The emitting widget's id comes from the event's senderId, or an empty string when there
        // is none.
        bpData.setVarOutValue("id", bpData.supervisorParams?.senderId ?: "")

        // The "files" output is written only when the event carries params; otherwise it is left
        // untouched.
        bpData.supervisorParams?.params?.let {
            bpData.setVarOutValue("files", it)
        }
    }

    return bpData.bpBlock.nextBlock(bpData.bp)
}
