/*
 * Exposes two blueprint blocks that read and update a checkbox-list widget found by key through
 * CoreApplication. Both resolve the widget id the same way and run their work inside
 * tryExecuteOnMain, then return nextBlock for the blueprint. GetProperties copies the selected
 * values, item data, disable flag, common fields and background into the block's output variables.
 * UpdateProperties works on the main dispatcher: it replaces the selection and data lists, merges
 * disable and background into the existing BffCheckboxList, and writes the merged widget back.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.widget.BffCheckboxList
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

/**
[Input] и [GetProperties], и [UpdateProperties]:
[id]:Text?

[Output] в [GetProperties], [Input] в [UpdateProperties]:
[selected]:Array by JSON serialization SelectedValues

[data]:Array by JSON serialization WidgetData

[disable]:Bool
[background]:Background JSON
(см.Common)
 */
suspend fun BffBPData.CheckboxListBlockGetProperties(): BffBPBlock? {
  val data = this
  tryExecuteOnMain(bpBlock) {
    // The input "id" wins, then the supervisor item's id, then an empty string; if no widget has
    // that key, the block writes no outputs.
    val id = data.getVarInValue("id") ?: data.supervisorParams?.item?.id ?: ""
    val bffWidget =
      CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
    // The widget value under this id must be a BffCheckboxList, or the cast throws.
    val checkboxList = bffWidget.widget.value as BffCheckboxList
    // Both lists are copied with toList, so the outputs are snapshots of the widget's current
    // state.
    data.setVarOutJsonArrayValue(
      "selected",
      bffWidget.selectedValues.toList()
    )
    data.setVarOutJsonArrayValue(
      "data",
      bffWidget.widgetData.toList()
    )
    data.setVarOutValue("disable", checkboxList.disable)
    data.GetCommonFileds(bffWidget)
    data.setVarOutJsonValue(
      "background",
      json.encodeToJsonElement(
        BpsBackground.Companion.serializer(),
        checkboxList.background.toBpsBackground()
      )
    )
    if (CoreApplication.isShowLogcat()){
      data.bpBlock.logcat("LOGS", "CheckboxList: ${data}")
    }
  }
  return nextBlock(bpBlock, bp)
}

suspend fun BffBPData.CheckboxListBlockUpdateProperties(): BffBPBlock? {
  val data = this
  tryExecuteOnMain(bpBlock) {
    // This uses the same id lookup as GetProperties, so both blocks reach the same widget for the
    // same inputs.
    val id = data.getVarInValue("id") ?: data.supervisorParams?.item?.id ?: ""
    CoreApplication.INSTANCE?.let { app ->
    withContext(Dispatchers.Main) {
      val bffWidget = app.getBffWidgetByWidgetKey(id) ?: return@withContext
      val disable = data.getVarInBoolValue("disable")

      val selected = data.getVarInJsonArrayValue("selected")
      val backgroundJson = data.getVarInJsonValue("background")
      val b = if (backgroundJson!=null) json.decodeFromJsonElement<BpsBackground>(backgroundJson) else BpsBackground()

      // A missing "selected" input keeps the current selection, while an empty array clears it.
      selected?.let {
        bffWidget.selectedValues.clear()
        bffWidget.selectedValues.addAll(it)
      }

      val widgetData = data.getVarInJsonArrayValue("data")
      widgetData?.let { checkboxListNew ->
        withContext(Dispatchers.Main) {
          val checkboxListData = bffWidget.widgetData.toList()
          // The lists are compared by equality, so clearOnCreate and the replacement run only when
          // the data really changed; sending the same items again causes no reset.
          if (checkboxListData != checkboxListNew) {
            CoreApplication.INSTANCE?.clearOnCreate(bffWidget.key, bffWidget.screenKey)
            bffWidget.widgetData.clear()
            bffWidget.widgetData.addAll(checkboxListNew)
          }
        }
      }

      val checkboxList = bffWidget.widget.value as BffCheckboxList
      // Only disable and background are set here; any field not passed is left at the constructor
      // default before mergeAll.
      val newCheckboxList = BffCheckboxList(
        _disable = disable,
        _background = if (backgroundJson!=null) b.toBffBackground() else null,
        )

      checkboxList.mergeAll(newCheckboxList)
      bffWidget.widget.value = checkboxList
      data.UpdateCommonFileds(bffWidget)
      bffWidget.updateCurrentTime()
      if (CoreApplication.isShowLogcat()){
        data.bpBlock.logcat("LOGS", "CheckboxList: ${data}, widget=${json.
        encodeToString(BffCheckboxList.serializer(), newCheckboxList)}")
      }
    }
    }
  }
  return nextBlock(bpBlock, bp)
}
