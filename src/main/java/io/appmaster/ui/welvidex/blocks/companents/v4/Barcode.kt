/*
 * Exposes a V4 barcode widget's settings to a block flow and lets the flow change them: one
 * handler copies the widget's current barcode settings into output variables, and the other builds
 * a barcode from input variables and merges it into the widget. Both run their work through
 * tryExecuteOnMain on bpBlock. Both find the widget through CoreApplication.INSTANCE and
 * getBffWidgetByWidgetKey, and leave the lambda early if either lookup gives null. Either way,
 * each returns bpBlock.nextBlock(bp), so the flow goes on.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.v4.widget.V4Barcode
import io.appmaster.sdk.entity.v4.widget.V4Barcode2DProperties
import io.appmaster.sdk.entity.v4.widget.V4BarcodeDataAlign
import io.appmaster.sdk.entity.v4.widget.V4BarcodeDimention
import io.appmaster.sdk.entity.v4.widget.V4BarcodeProperties
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.BarcodeBlockGetPropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // The widget key comes from the "id" input first, then from the supervisor item's id, and
        // falls back to an empty string.
        val widgetId = this.getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val bffApp = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val bffWidget = bffApp.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

        // The cast throws if the widget's value is not a V4Barcode.
        val barcode = bffWidget.widget.value as V4Barcode

        setVarOutValue("data", barcode.data)
        // Enum settings are written out as their toString text, while the update handler matches
        // input text against each enum's jsonName.
        setVarOutValue("dimension", barcode.dimension.toString())
        setVarOutValue("1d_type", barcode.type.toString())
        setVarOutValue("2d_type", barcode.type2D.toString())
        setVarOutValue("barcode_height", barcode.barcodeHeight)
        setVarOutValue("rotate", barcode.rotate)
        setVarOutValue("barcode_color", barcode.barcodeColor)
        setVarOutValue("data_color", barcode.dataColor)
        setVarOutValue("bar_color", barcode.barColor)
        setVarOutValue("data_align", barcode.dataAlign.toString())
        setVarOutValue("show_data", barcode.showData)

        // Common fields are read from both the barcode model and the widget wrapper.
        GetCommonFileds(barcode)
        GetCommonFileds(bffWidget as BffWidget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(this, StringBuilder("Barcode:"), ", widgetId=", widgetId))
        }
    }
    // The next block is returned even when the lambda returned early.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BarcodeBlockUpdatePropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val bffApp = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val bffWidget = bffApp.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

        val data = this.getVarInValue("data")
        val dimensionValue = this.getVarInValue("dimension")
        // find yields null when the input matches no jsonName or is missing, so a dimension of
        // "xyz" gives a null dimension.
        val dimension = V4BarcodeDimention.values().find { it.jsonName == dimensionValue }
        val type1dValue = this.getVarInValue("1d_type")
        val type1d = V4BarcodeProperties.values().find { it.jsonName == type1dValue }
        val type2dValue = this.getVarInValue("2d_type")
        val type2d = V4Barcode2DProperties.values().find { it.jsonName == type2dValue }
        // The int input is converted with toInt before it goes into the barcode.
        val barcodeHeight = this.getVarInIntValue("barcode_height")?.toInt()
        val rotate = this.getVarInIntValue("rotate")?.toInt()
        val barcodeColor = this.getVarInValue("barcode_color")
        val dataColor = this.getVarInValue("data_color")
        val barColor = this.getVarInValue("bar_color")
        val dataAlignValue = this.getVarInValue("data_align")
        val dataAlign = V4BarcodeDataAlign.values().find { it.jsonName == dataAlignValue }
        val showData = this.getVarInBoolValue("show_data")

        // The new barcode holds only the values read from inputs, and any that could not be read
        // are passed as null.
        val barcode = V4Barcode(
            _data = data,
            _dimension = dimension,
            _type = type1d,
            _type2D = type2d,
            _barcodeHeight = barcodeHeight,
            _rotate = rotate,
            _barcodeColor = barcodeColor,
            _dataColor = dataColor,
            _barColor = barColor,
            _dataAlign = dataAlign,
            _showData = showData
        )

        UpdateCommonFileds(bffWidget)

        // The V4 common fields are applied to the new barcode before it is logged and merged.
        this.updateV4CommonFields(barcode)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Barcode:${CursorTransportMapper.appendFuncJson(this, StringBuilder(), ", widget=")
                .encodeToString(V4Barcode.serializer(), barcode)}")
        }

        //merge updated values into bff
        val current = bffWidget.widget.value as V4Barcode
        // The existing barcode takes in the new one through merge instead of being replaced, and
        // is then reassigned and reloaded.
        current.merge(barcode)
        bffWidget.widget.value = current
        bffWidget.updateReload()
    }
    return bpBlock.nextBlock(bp)
}
