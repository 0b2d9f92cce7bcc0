/*
 * Implements two blueprint blocks that read and write the properties of a file uploader form
 * widget. The getter finds the form widget by key, copies each widget property into an output
 * variable, then reads the shared common fields. The updater reads every input into a new
 * V4FileUploader, applies common fields, merges the new widget into the current one, reassigns it
 * and calls updateReload. In both functions the lambda's early returns only leave the lambda, so
 * each still returns bpBlock.nextBlock(bp) even when no widget is found.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4ButtonAppearance
import io.appmaster.sdk.entity.v4.widget.V4ButtonShape
import io.appmaster.sdk.entity.v4.widget.V4ButtonSize
import io.appmaster.sdk.entity.v4.widget.V4FileUploader
import io.appmaster.sdk.entity.v4.widget.V4FileUploaderActions
import io.appmaster.sdk.entity.v4.widget.V4FileUploaderSources
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarInJsonValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

// === Берёт значение fileUploader в качестве BPS блока V4
// V4 GetProperties: FileUploader
suspend fun BffBPData.FileUploaderBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {

        // The key comes from the "id" input first, then the supervisor item's id; if both are
        // null, the lookup is given an empty key.
        val key = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

        val formWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(key)
            ?: return@tryExecuteOnMain

        // This is an unchecked cast with as, so a widget of any other type throws
        // ClassCastException.
        val widget = formWidget.widget.value as V4FileUploader
        setVarOutValue("button_icon", widget.buttonIcon)
        setVarOutValue("button_label", widget.buttonLabel)
        // Enum properties are written out as their toString text.
        setVarOutValue("button_size", widget.buttonSize.toString())
        setVarOutValue("button_appearance", widget.buttonAppearance.toString())
        setVarOutValue("button_rounded", widget.buttonRounded.toString())
        setVarOutValue("show_list", widget.showList)
        setVarOutValue("item_height", widget.itemHeight)
        setVarOutValue("list_spacing", widget.listSpacing)
        setVarOutValue("list_gap", widget.listGap)
        setVarOutValue("action_icons_color", widget.actionIconsColor)
        setVarOutValue("action_size", widget.actionSize)
        setVarOutValue("preview_size", widget.previewSize)
        setVarOutValue("item_background", widget.itemBackground)
        // The radius is converted to BpsRadiusV4 and encoded as a JSON element; the updater
        // reverses this by decoding BpsRadiusV4 and calling toV4Radius.
        setVarOutValue("item_border_radius", json.encodeToJsonElement(
            BpsRadiusV4.serializer(), widget.itemBorderRadius.toBpsRadius()))
        setVarOutValue("item_border_width", widget.itemBorderWidth)
        setVarOutValue("item_border_color", widget.itemBorderColor)
        // Sources and actions are written as string arrays, one toString result per enum entry.
        setVarOutStringArrayValue("sources", widget.sources.map { it.toString() })
        setVarOutStringArrayValue("actions", widget.actions.map { it.toString() })
        setVarOutValue("min_files", widget.minFiles)
        setVarOutValue("max_files", widget.maxFiles)

        // Common fields are read from both the inner widget and the form wrapper.
        GetCommonFileds(widget)
        GetCommonFileds(formWidget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Icon:$widgetId, widgetId=$key")
        }
    }
    return bpBlock.nextBlock(bp)
}

// V4 UpdateProperties: FileUploader
suspend fun BffBPData.FileUploaderBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {

        // The updater looks the widget up by widgetId only and ignores any "id" input.
        val formWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId)
            ?: return@tryExecuteOnMain

        val buttonIcon = getVarInValue("button_icon")
        val buttonLabel = getVarInValue("button_label")
        // The input string is matched against each enum's jsonName, so an absent or unknown name
        // yields null.
        val buttonSize = getVarInValue("button_size").let { str ->
            V4ButtonSize.values().firstOrNull { it.jsonName == str }
        }
        val buttonAppearance = getVarInValue("button_appearance").let { str ->
            V4ButtonAppearance.values().firstOrNull { it.jsonName == str }
        }
        val buttonRounded = getVarInValue("button_rounded").let { str ->
            V4ButtonShape.values().firstOrNull { it.jsonName == str }
        }
        val showList = getVarInBoolValue("show_list")
        // Integer inputs are converted with toInt, and a missing input stays null.
        val itemHeight = getVarInIntValue("item_height")?.toInt()
        val listSpacing = getVarInIntValue("list_spacing")?.toInt()
        val listGap = getVarInIntValue("list_gap")?.toInt()
        val actionIconsColor = getVarInValue("action_icons_color")
        val actionSize = getVarInIntValue("action_size")?.toInt()
        val previewSize = getVarInIntValue("preview_size")?.toInt()
        val itemBackground = getVarInValue("item_background")
        // A JSON input is read with this block and namespace, decoded into BpsRadiusV4, then
        // converted to the V4 radius; a missing input gives null.
        val itemBorderRadius = getVarInJsonValue("item_border_radius", bpBlock, varNamespaceId)
            ?.let {  json.decodeFromJsonElement(BpsRadiusV4.serializer(), it) }
            ?.toV4Radius()
        val itemBorderWidth = getVarInIntValue("item_border_width")?.toInt()
        val itemBorderColor = getVarInValue("item_border_color")
        // mapNotNull drops names that match no jsonName: a two-string input with one unknown name
        // yields a one-element list, and a null input stays null.
        val sources = getVarInStringArrayValue("sources")?.let {
            it.mapNotNull { str ->
                V4FileUploaderSources.values().firstOrNull { it.jsonName == str }
            }
        }
        val actions = getVarInStringArrayValue("actions")?.let {
            it.mapNotNull { str ->
                V4FileUploaderActions.values().firstOrNull { it.jsonName == str }
            }
        }
        val minFiles = getVarInIntValue("min_files")?.toInt()
        val maxFiles = getVarInIntValue("max_files")?.toInt()

        // The arguments are positional, so their order must follow the V4FileUploader constructor.
        val newWidget = V4FileUploader(buttonIcon, buttonLabel, buttonSize, buttonAppearance,
            buttonRounded, showList, itemHeight, listSpacing, listGap, actionIconsColor, actionSize,
            previewSize, itemBackground, itemBorderRadius, itemBorderWidth, itemBorderColor,
            sources, actions, minFiles, maxFiles)

        UpdateCommonFileds(formWidget)
        updateV4CommonFields(newWidget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Icon:$widgetId, widget=" +
                json.encodeToString(V4FileUploader.serializer(), newWidget))
        }

        // The merge result is not kept: the current widget object is reassigned to the value, then
        // updateReload is called.
        val widget = formWidget.widget.value as V4FileUploader
        widget.merge(newWidget)
        formWidget.widget.value = widget
        formWidget.updateReload()
    }
    return bpBlock.nextBlock(bp)
}
