/*
 * Exposes the properties of a v4 choice-chip widget to business-process blocks, with one function
 * to read them and one to write them. Both find the form widget through CoreApplication by its
 * widget key and then continue with the next block. The getter copies the chip's style, layout,
 * options and selected values into output variables. The updater builds a new V4ChoiceChip from
 * the inputs, may replace the options and selected values, merges the new chip into the stored one
 * and triggers a reload.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import app.welvidex.CursorTransportMapper
import app.welvidex.TsExtractorsFactory
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4ChoiceChip
import io.appmaster.sdk.entity.v4.widget.V4ChoiceChipsSize
import io.appmaster.sdk.entity.v4.widget.V4ChoiseChipsListAlign
import io.appmaster.sdk.entity.v4.widget.V4ChoiseChipsListType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
* Получить свойства списка чипов
*/
suspend fun BffBPData.ChoiceChipBlockGetPropertiesV4(): BffBPBlock? {
    // A missing CoreApplication or widget only ends this lambda early; the function still returns
    // the next block below.
    tryExecuteOnMain(bpBlock) {
        // 1) Определяем widget key
        val widgetId: String = this.getVarInValue("id")
            ?: this.supervisorParams?.item?.id
            ?: ""
        val coreApp = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val widgetObject = coreApp.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // The stored widget value must be a V4ChoiceChip, or this cast throws.
        val chip = widgetObject.widget.value as V4ChoiceChip
        // 2) Выходные значения
        this.setVarOutJsonArrayValue("values", widgetObject.selectedValues.filterNotNull())
        this.setVarOutJsonArrayValue("options", widgetObject.widgetData.toList())
        // 3) Геометрия/типы
        this.setVarOutValue("list_type", chip.listType.toString())
        this.setVarOutValue("list_align", chip.listAlign.toString())
        this.setVarOutValue("col_gap", chip.colGap)
        this.setVarOutValue("row_gap", chip.rowGap)
        this.setVarOutValue("chips_size", chip.size.toString())
        // 4) Цвета чипов
        this.setVarOutValue("chips_background_color", chip.chipsBackgroundColor)
        this.setVarOutValue("text_color", chip.textColor)
        this.setVarOutValue("border_color", chip.borderColor)
        this.setVarOutValue("selected_background_color", chip.selectedBackgroundColor)
        this.setVarOutValue("selected_text_color", chip.selectedTextColor)
        this.setVarOutValue("selected_border_color", chip.selectedBorderColor)
        // 5) Общие признаки
        this.setVarOutValue("multiselect", chip.multiselect)
        this.setVarOutValue("bold", chip.bold)
        this.setVarOutValue("uppercase", chip.uppercase)
        this.setVarOutValue("borderless", chip.borderless)
        // 6) Общие v4 свойства
        GetCommonFileds(this, chip)
        // 7) Общие поля виджета формы
        GetCommonFileds(this, widgetObject)
        // Logging runs only when logcat output is enabled, so the log text is built only then.
        if (CoreApplication.isShowLogcat()) {
            val logs = TsExtractorsFactory.appendFuncMessage(this, StringBuilder("ChoiceChip:"), ", widgetId=", widgetId)
            bpBlock.logcat("LOGS", logs)
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
* Обновить свойства списка чипов
*/
suspend fun BffBPData.ChoiceChipBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val coreApp = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        // The widget is found by this.widgetId, not by the "id" input used in the getter.
        val widgetObject = coreApp.getBffFormWidgetByWidgetKey(this.widgetId) ?: return@tryExecuteOnMain
        // 1) Собираем новый объект чипов из входящих параметров
        val listType = this.getVarInValue("list_type").let { raw ->
            V4ChoiseChipsListType.values().firstOrNull { it.jsonName == raw }
        }
        val listAlign = this.getVarInValue("list_align").let { raw ->
            V4ChoiseChipsListAlign.values().firstOrNull { it.jsonName == raw }
        }
        // Integer inputs are converted with toInt.
        val colGap = this.getVarInIntValue("col_gap")?.toInt()
        val rowGap = this.getVarInIntValue("row_gap")?.toInt()
        val size = this.getVarInValue("chips_size").let { raw ->
            V4ChoiceChipsSize.values().firstOrNull { it.jsonName == raw }
        }
        val chipsBackground = this.getVarInValue("chips_background_color")
        val chipsText = this.getVarInValue("text_color")
        val chipsBorder = this.getVarInValue("border_color")
        val selectedBackground = this.getVarInValue("selected_background_color")
        val selectedText = this.getVarInValue("selected_text_color")
        val selectedBorder = this.getVarInValue("selected_border_color")
        val multiselect = this.getVarInBoolValue("multiselect")
        val bold = this.getVarInBoolValue("bold")
        val uppercase = this.getVarInBoolValue("uppercase")
        val borderless = this.getVarInBoolValue("borderless")
        // The new chip holds only what the inputs supplied, and any absent input stays null here.
        val choiceChip = V4ChoiceChip(
            _listType = listType,
            _listAlign = listAlign,
            _colGap = colGap,
            _rowGap = rowGap,
            _size = size,
            _chipsBackgroundColor = chipsBackground,
            _textColor = chipsText,
            _borderColor = chipsBorder,
            _selectedBackgroundColor = selectedBackground,
            _selectedTextColor = selectedText,
            _selectedBorderColor = selectedBorder,
            _multiselect = multiselect,
            _bold = bold,
            _uppercase = uppercase,
            _borderless = borderless
        )
        // 2) Общие v4 свойства
        UpdateCommonFileds(this, widgetObject)
        // Shared v4 fields are set on the new chip before it is merged into the stored one below.
        this.updateV4CommonFields(choiceChip)
        // 3) Обновляем опции и выбранные значения (если переданы)
        this.getVarInJsonArrayValue("options")?.let { widgetArray ->
            withContext(Dispatchers.Main) {
                widgetObject.widgetData.clear()
                widgetObject.widgetData.addAll(widgetArray)
            }
        }
        // Selected values follow the same rule and are replaced only when a "values" array is
        // supplied.
        this.getVarInJsonArrayValue("values")?.let { valueArray ->
            withContext(Dispatchers.Main) {
                widgetObject.selectedValues.clear()
                widgetObject.selectedValues.addAll(valueArray)
            }
        }
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("ChoiceChip:")
            val logs = builder.append(
                CursorTransportMapper.appendFuncJson(this, builder, ", widget=")
                    .encodeToString(V4ChoiceChip.serializer(), choiceChip)
            ).toString()
            bpBlock.logcat("LOGS", logs)
        }
        // 4) Точечное обновление конкретного виджета в клиенте
        val container = widgetObject.widget.value as V4ChoiceChip
        container.merge(choiceChip)
        widgetObject.widget.value = container
        widgetObject.updateReload()
    }
    // Control passes to the next block whether or not the widget was found.
    return bpBlock.nextBlock(bp)
}
