/*
 * Two block handlers connect a date picker panel form widget with block variables. The getter
 * finds the form widget by key and writes output variables. These are the selected day as a
 * "yyyy-MM-dd" string read from its DatePickerState, every style field of the V4DatePickerPanel
 * (paddings and radii as JSON), and the common fields. The updater reads inputs with the same
 * names and builds a new V4DatePickerPanel from them. It applies common fields, stores the parsed
 * date in dateTimeValue, merges the new panel into the live one and reloads. Both run their body
 * through tryExecuteOnMain and then return nextBlock, even when the body exits early because no
 * form widget is found.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4DatePickerPanel
import io.appmaster.sdk.entity.v4.widget.V4WeekDay
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarInJsonValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * The opt-in is required because DatePickerState belongs to the experimental Material3 API, and
 * this getter reads its selectedDateMillis.
 */
@OptIn(ExperimentalMaterial3Api::class)
public suspend fun BffBPData.DatePickerPanelGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The widget key comes from the "id" input first, then from the supervisor item's id, and
        // finally from an empty string when neither is set.
        val id = this.getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        // If no form widget is registered under the key, the body returns without setting any
        // output, and nextBlock still runs below.
        val formWidget =
            CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(id)
                ?: return@tryExecuteOnMain
        // The cast expects the key to name a date picker panel widget, since every style output
        // below is read from this model.
        val widget = formWidget.widget.value as V4DatePickerPanel

        // 设置value
        val value = if (formWidget.carouselState is DatePickerState) {
            // carouselState doubles as the picker's state holder here; only a DatePickerState
            // instance yields a date.
            val datePickerState = formWidget.carouselState as DatePickerState
            // selectedDateMillis stays null until the user or an update picks a day.
            val selectedDateMillis = datePickerState.selectedDateMillis
            if (selectedDateMillis != null) {
                // The day is read in UTC, matching the picker's UTC-midnight millis. For example,
                // millis 0 formats as 1970-01-01 in every default time zone.
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .format(selectedDateMillis)
            } else {
                // With no selection, the "value" output is set to null rather than left unchanged.
                null
            }
        } else {
            // A form widget whose carouselState is not a DatePickerState also produces a null
            // "value".
            null
        }
        // The value is written before the style outputs, so a failure later in the body still
        // leaves the date output set.
        this.setVarOutValue("value", value)

        // 设置header_text_color
        this.setVarOutValue("header_text_color", widget.headerTextColor)

        // 设置week_text_color
        this.setVarOutValue("week_text_color", widget.weekTextColor)

        // 设置week_divider_color
        this.setVarOutValue("week_divider_color", widget.weekDividerColor)

        // 设置item_inactive_text_color
        this.setVarOutValue("item_inactive_text_color", widget.itemInactiveTextColor)

        // 设置item_active_text_color
        this.setVarOutValue("item_active_text_color", widget.itemActiveTextColor)

        // 设置item_disabled_text_color
        this.setVarOutValue("item_disabled_text_color", widget.itemDisabledTextColor)

        // 设置first_day_of_week
        this.setVarOutValue("first_day_of_week", widget.firstDayOfWeek.toString())

        // 设置header_height
        this.setVarOutValue("header_height", widget.headerHeight)

        // 设置header_padding
        this.setVarOutValue("header_padding", json.encodeToJsonElement(widget.headerPadding.toBpsMarginPadding()))

        // 设置header_font_size
        this.setVarOutValue("header_font_size", widget.headerFontSize)

        // 设置header_hover_color
        this.setVarOutValue("header_hover_color", widget.headerHoverColor)

        // 设置header_arrow_width
        this.setVarOutValue("header_arrow_width", widget.headerArrowWidth)

        // 设置header_icon_size
        this.setVarOutValue("header_icon_size", widget.headerIconSize)

        // 设置header_icon_color
        this.setVarOutValue("header_icon_color", widget.headerIconColor)

        // 设置border_radius
        this.setVarOutValue("border_radius", json.encodeToJsonElement(widget.borderRadius.toBpsRadius()))

        // 设置item_width
        this.setVarOutValue("item_width", widget.itemWidth)

        // 设置week_text_size
        this.setVarOutValue("week_text_size", widget.weekTextSize)

        // 设置grid_cell_width
        this.setVarOutValue("grid_cell_width", widget.gridCellWidth)

        // 设置grid_item_size
        this.setVarOutValue("grid_item_size", widget.gridItemSize)

        // 设置item_text_size
        this.setVarOutValue("item_text_size", widget.itemTextSize)

        // 设置item_border_radius
        this.setVarOutValue("item_border_radius", json.encodeToJsonElement(widget.itemBorderRadius.toBpsRadius()))

        // 设置item_hover_background
        this.setVarOutValue("item_hover_background", widget.itemHoverBackground)

        // 设置item_active_color
        this.setVarOutValue("item_active_color", widget.itemActiveColor)

        // 设置item_disabled_background
        this.setVarOutValue("item_disabled_background", widget.itemDisabledBackground)

        // 获取通用字段
        GetCommonFileds(widget)
        // Common fields are written twice, first from the panel model and then from the form
        // widget wrapper, so any name both provide ends with the wrapper's value.
        GetCommonFileds(formWidget)

        // The log line is built only when logcat display is enabled, which avoids the string
        // concatenation otherwise.
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Icon:" + bpBlock.funcName + ", widgetId=" + id)
        }
    }
    // Control moves to the next block whether or not the body found the widget.
    return nextBlock(bpBlock, bp)
}


/**
 * DatePickerPanel 更新属性
 */
public suspend fun BffBPData.DatePickerPanelUpdatePropertiesV4(): BffBPBlock? {
    // Every property is read from inputs, so an input that is not supplied becomes null in the new
    // panel built below.
    tryExecuteOnMain(bpBlock) {
        // Unlike the getter, the lookup key is widgetId from the block data, with no fallback to
        // an "id" input.
        val formWidget =
            CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId)
                ?: return@tryExecuteOnMain

        // 获取value
        val value = getVarInValue("value")
        // A missing "value" input leaves date null, which later keeps both _value and
        // dateTimeValue untouched.
        val date = value?.let {
            // No time zone is set here, so the string is parsed as midnight in the device's
            // default zone, unlike the getter, which formats in UTC. Text that does not match the
            // pattern makes parse throw ParseException.
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(it)
        }

        // 获取header_text_color
        val headerTextColor = getVarInValue("header_text_color")

        // 获取week_text_color
        val weekTextColor = getVarInValue("week_text_color")

        // 获取week_divider_color
        val weekDividerColor = getVarInValue("week_divider_color")

        // 获取item_inactive_text_color
        val itemInactiveTextColor = getVarInValue("item_inactive_text_color")

        // 获取item_active_text_color
        val itemActiveTextColor = getVarInValue("item_active_text_color")

        // 获取item_disabled_text_color
        val itemDisabledTextColor = getVarInValue("item_disabled_text_color")

        // 获取first_day_of_week
        val firstDayOfWeekStr = getVarInValue("first_day_of_week")
        // The string is matched against each V4WeekDay's jsonName. An unknown or absent string
        // gives a null firstDayOfWeek.
        val firstDayOfWeek = firstDayOfWeekStr?.let { str ->
            V4WeekDay.entries.find { it.jsonName == str }
        }

        // 获取initialSelectedDateMillis
        val initialSelectedDateMillis = date?.time

        // 获取header_height
        val headerHeight = getVarInIntValue("header_height")?.toInt()

        // 获取header_padding
        val headerPaddingJson = getVarInJsonValue("header_padding", bpBlock, varNamespaceId)
        // The padding JSON is decoded into BpsMarginPadding, the same shape the getter encodes,
        // and then flattened into the list form the panel constructor takes.
        val headerPadding = headerPaddingJson?.let {
            // decodeFromJsonElement throws if the JSON does not fit BpsMarginPadding.
            json.decodeFromJsonElement<BpsMarginPadding>(it).toList()
        }

        // 获取header_font_size
        val headerFontSize = getVarInIntValue("header_font_size")?.toInt()

        // 获取header_hover_color
        val headerHoverColor = getVarInValue("header_hover_color")

        // 获取header_arrow_width
        val headerArrowWidth = getVarInIntValue("header_arrow_width")?.toInt()

        // 获取header_icon_size
        val headerIconSize = getVarInIntValue("header_icon_size")?.toInt()

        // 获取border_radius
        val borderRadiusJson = getVarInJsonValue("border_radius", bpBlock, varNamespaceId)
        // border_radius is decoded from the BpsRadiusV4 JSON shape and converted to the panel's
        // radius type. An absent input gives null.
        val borderRadius = borderRadiusJson?.let {
            json.decodeFromJsonElement<BpsRadiusV4>(it).toV4Radius()
        }

        // 获取item_width
        val itemWidth = getVarInIntValue("item_width")?.toInt()

        // 获取week_text_size
        val weekTextSize = getVarInIntValue("week_text_size")?.toInt()

        // 获取grid_cell_width
        val gridCellWidth = getVarInIntValue("grid_cell_width")?.toInt()

        // 获取grid_item_size
        val gridItemSize = getVarInIntValue("grid_item_size")?.toInt()

        // 获取item_text_size
        val itemTextSize = getVarInIntValue("item_text_size")?.toInt()

        // 获取item_border_radius
        val itemBorderRadiusJson = getVarInJsonValue("item_border_radius", bpBlock, varNamespaceId)
        // item_border_radius uses the same decoding path as border_radius and is stored as a
        // separate field.
        val itemBorderRadius = itemBorderRadiusJson?.let {
            json.decodeFromJsonElement<BpsRadiusV4>(it).toV4Radius()
        }

        // 获取item_hover_background
        val itemHoverBackground = getVarInValue("item_hover_background")

        // 获取item_active_color
        val itemActiveColor = getVarInValue("item_active_color")

        // 获取item_disabled_background
        val itemDisabledBackground = getVarInValue("item_disabled_background")

        // headerIconColor keeps the constructor default
        val widget = V4DatePickerPanel(
            _headerTextColor = headerTextColor,
            _weekTextColor = weekTextColor,
            _weekDividerColor = weekDividerColor,
            _itemInactiveTextColor = itemInactiveTextColor,
            _itemActiveTextColor = itemActiveTextColor,
            _itemDisabledTextColor = itemDisabledTextColor,
            _firstDayOfWeek = firstDayOfWeek,
            _value = initialSelectedDateMillis,
            _headerHeight = headerHeight,
            _headerPadding = headerPadding,
            _headerFontSize = headerFontSize,
            _headerHoverColor = headerHoverColor,
            _headerArrowWidth = headerArrowWidth,
            _headerIconSize = headerIconSize,
            _borderRadius = borderRadius,
            _itemWidth = itemWidth,
            _weekTextSize = weekTextSize,
            _gridCellWidth = gridCellWidth,
            _gridItemSize = gridItemSize,
            _itemTextSize = itemTextSize,
            _itemBorderRadius = itemBorderRadius,
            _itemHoverBackground = itemHoverBackground,
            _itemActiveColor = itemActiveColor,
            _itemDisabledBackground = itemDisabledBackground,
        )

        // Common inputs are applied to the form widget wrapper, and then V4 common fields are
        // filled into the freshly built panel before it is merged.
        UpdateCommonFileds(formWidget)
        // Running this before the merge lets the common fields travel with the new panel into the
        // live widget.
        updateV4CommonFields(widget)

        // 更新 formWidget 的状态
        if (date != null) {
            // dateTimeValue holds epoch milliseconds from the parsed date, so it follows the
            // default-zone midnight produced by the parse above.
            formWidget.dateTimeValue.value = date.time
        }
        // The log serializes the built panel, not the merged result, so it shows only what this
        // update supplied.
        if (CoreApplication.isShowLogcat()) {
            // The string is encoded only when logcat display is enabled.
            bpBlock.logcat("LOGS", "DatePickerPanel:" + bpBlock.funcName + ", widget=" + json.encodeToString(V4DatePickerPanel.serializer(), widget))
        }

        // The live panel is read again here rather than at the start, which picks up any change
        // made by the common-field updates above.
        val currentWidget = formWidget.widget.value as V4DatePickerPanel
        // merge folds the freshly built panel into the live instance, so properties can be updated
        // without rebuilding the widget from scratch.
        currentWidget.merge(widget)
        // The merged instance is written back into the widget holder so that readers of
        // widget.value see the result.
        formWidget.widget.value = currentWidget
        // updateReload runs last, after the date and the merged panel are both in place, so the
        // reload sees the complete update.
        formWidget.updateReload()
    }
    // As in the getter, the next block is returned even when the widget lookup failed.
    return nextBlock(bpBlock, bp)
}
