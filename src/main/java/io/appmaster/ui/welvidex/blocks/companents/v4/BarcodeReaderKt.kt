/*
 * Two blueprint block handlers read and write the settings of a barcode reader widget, which they
 * look up through the application by widget key. The getter copies the reader's formats and flags
 * into output variables. The updater builds a partial reader from input variables, merges it into
 * the live widget and triggers a reload. Both do their work inside tryExecuteOnMain and then
 * return the next block.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
import app.welvidex.TsExtractorsFactory
import io.appmaster.sdk.entity.v4.widget.V4Barcode2DProperties
import io.appmaster.sdk.entity.v4.widget.V4BarcodeProperties
import io.appmaster.sdk.entity.v4.widget.V4BarcodeReader
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.BarcodeReaderBlockGetPropertiesV4(): BffBPBlock? {
  bpBlock.tryExecuteOnMain {
    // An "id" input takes priority; without it, the supervisor item's id is used.
    val widgetId =
      getVarInValue("id") ?: supervisorParams?.item?.id.orEmpty()
    CoreApplication.INSTANCE
      ?.getBffWidgetByWidgetKey(widgetId)
      ?.let {
        // If the widget under this key is not a V4BarcodeReader, this cast throws.
        val widget = it.widget.value as V4BarcodeReader
        setVarOutStringArrayValue("properties", widget.properties.map(V4BarcodeProperties::toString))
        setVarOutStringArrayValue("2d_properties", widget.tdProperties.map(V4Barcode2DProperties::toString))
        setVarOutValue("autostart", widget.autoStart)
        setVarOutValue("stop_on_read", widget.stopOnRead)
        setVarOutValue("scanning_indicator", widget.scanningIndicator)
        // Common fields are read from both the widget value and its wrapper.
        GetCommonFileds(widget)
        GetCommonFileds(it)
        if (CoreApplication.isShowLogcat()) {
          bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(this, StringBuilder("BarcodeReader:"), ", widgetId=", widgetId))
        }
      }
  }
  // The next block is returned even when no widget matched the key.
  return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BarcodeReaderBlockUpdatePropertiesV4(): BffBPBlock? {
  bpBlock.tryExecuteOnMain {
    // Unlike the getter, this uses widgetId from the receiver, not an "id" input.
    CoreApplication.INSTANCE
      ?.getBffWidgetByWidgetKey(widgetId)
      ?.let {
        // Names matching no jsonName are dropped, and an absent array leaves that field null.
        val widget = V4BarcodeReader(
          getVarInStringArrayValue("properties")
            ?.mapNotNull { value -> V4BarcodeProperties.values().find { it.jsonName == value } },
          getVarInStringArrayValue("2d_properties")
            ?.mapNotNull { value -> V4Barcode2DProperties.values().find { it.jsonName == value } },
          getVarInBoolValue("autostart"),
          getVarInBoolValue("stop_on_read"),
          getVarInBoolValue("scanning_indicator"),
        )
        UpdateCommonFileds(it)
        updateV4CommonFields(widget)
        if (CoreApplication.isShowLogcat()) {
          bpBlock.logcat("LOGS", "BarcodeReader:" + CursorTransportMapper.appendFuncJson(this, StringBuilder(), ", widget=").encodeToString(
            V4BarcodeReader.serializer(), widget))
        }
        // The new values are merged into the existing reader, which is stored back before the
        // reload.
        val reader = it.widget.value as V4BarcodeReader
        reader.merge(widget)
        it.widget.value = reader
        it.updateReload()
      }
  }
  return bpBlock.nextBlock(bp)
}
