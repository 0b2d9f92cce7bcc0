/*
 * Two blueprint blocks read and write the layout properties of a flex container widget found by
 * key in the application's widget registry. The getter copies direction, gaps, alignments and
 * scrollability into output variables; the setter builds a container from input variables, merges
 * it into the live one and asks the widget to reload. Both do their work inside tryExecuteOnMain
 * on the current block and then return the blueprint's next block, even when no widget was found.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import io.appmaster.sdk.entity.v4.widget.V4Container
import io.appmaster.sdk.entity.v4.widget.V4Direction
import io.appmaster.sdk.entity.v4.widget.V4HorizontalAlign
import io.appmaster.sdk.entity.v4.widget.V4Scrollable
import io.appmaster.sdk.entity.v4.widget.V4VerticalAlign
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.FlexBlockGetPropertiesV4(): BffBPBlock? {
    val bpData = this
    bpData.bpBlock.tryExecuteOnMain {
        // The key comes from the "id" input, else the supervisor item's id, else an empty string.
        val widgetId =
            bpData.getVarInValue("id") ?: bpData.supervisorParams?.item?.id ?: ""
        // An unknown key only ends the lambda, so no outputs are set but the block still advances.
        val cw = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        val flex = cw.widget.value as V4Container
        bpData.setVarOutValue("direction", flex.direction.toString())
        bpData.setVarOutValue("row_gap", flex.rowGap)
        bpData.setVarOutValue("col_gap", flex.colGap)
        bpData.setVarOutValue("horizontal_alignment", flex.horizontalAlign.toString())
        bpData.setVarOutValue("vertical_alignment", flex.verticalAlign.toString())
        bpData.setVarOutValue("scrollable", flex.scrollable.toString())
        // Common fields are read from both the container value and its wrapper widget.
        bpData.GetCommonFileds(flex)
        bpData.GetCommonFileds(cw)
        if (CoreApplication.isShowLogcat()) {
            bpData.bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(bpData, StringBuilder("Flex:"), ", widgetId=", widgetId))
        }
    }
    return nextBlock(bpData.bpBlock, bpData.bp)
}

suspend fun BffBPData.FlexBlockUpdatePropertiesV4(): BffBPBlock? {
    val bpData = this
    bpData.bpBlock.tryExecuteOnMain {
        // Unlike the getter, the key here comes from bpData.widgetId rather than an "id" input.
        val cw =
            CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(bpData.widgetId) ?: return@tryExecuteOnMain
        val dd = bpData.getVarInValue("direction")
        // A direction name that matches no jsonName, or no input at all, gives null; the same
        // holds for the alignments and scrollable.
        val direction = V4Direction.values().find { it.jsonName == dd }
        val rowGap = bpData.getVarInIntValue("row_gap")?.toInt()
        val colGap = bpData.getVarInIntValue("col_gap")?.toInt()
        val ha = bpData.getVarInValue("horizontal_alignment")
        val horizontalAlign = V4HorizontalAlign.values().find { it.jsonName == ha }
        val va = bpData.getVarInValue("vertical_alignment")
        val verticalAlign = V4VerticalAlign.values().find { it.jsonName == va }
        val s = bpData.getVarInValue("scrollable")
        val scrollable = V4Scrollable.values().find { it.jsonName == s }
        // The constructor takes colGap before rowGap.
        val flex = V4Container(direction, colGap, rowGap, horizontalAlign, verticalAlign, scrollable)
        bpData.UpdateCommonFileds(cw)
        bpData.updateV4CommonFields(flex)
        if (CoreApplication.isShowLogcat()) {
            bpData.bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(bpData, StringBuilder("Flex:"), ", widget=", json.encodeToString(V4Container.serializer(), flex)))
        }
        val c = cw.widget.value as V4Container
        // The live container is merged with the new one and assigned back before the reload.
        c.merge(flex)
        cw.widget.value = c
        cw.updateReload()
    }
    return nextBlock(bpData.bpBlock, bpData.bp)
}
