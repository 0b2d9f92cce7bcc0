/*
 * Reads and writes icon widget properties for blueprint blocks. Each function looks up the widget
 * inside tryExecuteOnMain, then returns the block from nextBlock, even when no widget matches the
 * key.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.sdk.entity.v4.widget.V4Icon
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.IconBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock){
        // The key falls back from the "id" input to the supervisor item's id, then to an empty
        // string.
        val widgetKey = getVarInValue("id")?:supervisorParams?.item?.id?:""
        // An unknown key ends the lambda early, so no outputs are set.
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)?:return@tryExecuteOnMain
        val data4 = widget.widget.value as V4Icon
        setVarOutValue("name",data4.name)
        setVarOutValue("color",data4.color)
        // The size is published under "icon_size", the same name the update block reads.
        setVarOutValue("icon_size",data4.size)
        setVarOutValue("rotate",data4.rotate)
        GetCommonFileds(this,data4)
        GetCommonFileds(this,widget)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Icon:${bpBlock.funcName}, widgetId=$widgetKey")
        }

    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.IconBlockUpdatePropertiesV4(): BffBPBlock?{

    tryExecuteOnMain(bpBlock){
        // Unlike the get block, this looks up the widget by widgetId, not by the "id" input.
        val wd = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?:return@tryExecuteOnMain
        val wdIn = V4Icon(getVarInValue("name"), getVarInValue("color"), getVarInIntValue("icon_size")?.toInt(), getVarInFloatValue("rotate")?.toFloat())
        UpdateCommonFileds(this,wd)
        updateV4CommonFields(wdIn)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Icon:${bpBlock.funcName}, widget=${json.encodeToString(V4Icon.serializer(),wdIn)}")
        }
        val icon = wd.widget.value as V4Icon
        // The inputs are merged into the current icon, which is then assigned back and reloaded.
        icon.merge(wdIn)
        wd.widget.value = icon
        wd.updateReload()

    }
    return bpBlock.nextBlock(bp)
}
