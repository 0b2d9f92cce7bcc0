/*
 * Two blueprint blocks link a radio list widget with blueprint variables: one copies the widget's
 * state into output variables and the other writes input variables back into the widget. Both take
 * the widget key from the "id" input, then from the supervisor item's id, and fall back to an
 * empty string. Each looks the widget up through CoreApplication inside tryExecuteOnMain and then
 * returns the blueprint's next block.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.widget.BffRadioList
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.RadioListBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val id = (getVarInValue("id") ?: supervisorParams?.item?.id) ?: ""
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(id)?.let {
            val widget = it.widget.value as BffRadioList
            // "selected" is written only when a value is set, so without a selection that output
            // keeps whatever it held before.
            it.selectedValue.value?.let { value ->
                setVarOutValue("selected", value)
            }
            // The background is converted to BpsBackground before JSON encoding, which is the same
            // shape the update block decodes.
            setVarOutValue("background", json.encodeToJsonElement(widget.background.toBpsBackground()))
            setVarOutJsonArrayValue("data", it.widgetData.toList())
            setVarOutValue("disable", widget.disable)
            GetCommonFileds(it)
            if(CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS","RadioList: ${this}")
            }
        }
    }
    // The next block is returned even when no widget matches the key.
    return bpBlock.nextBlock(bp)
}
suspend fun BffBPData.RadioListBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val id = (getVarInValue("id") ?: supervisorParams?.item?.id) ?: ""
        CoreApplication.INSTANCE?.let { application ->
            withContext(Dispatchers.Main) {
                application.getBffWidgetByWidgetKey(id)?.let {
                    val disable = getVarInBoolValue("disable")
                    val backgroundJson = getVarInJsonValue("background")
                    val background =
                        backgroundJson?.let {
                            json.decodeFromJsonElement(BpsBackground.serializer(), backgroundJson)
                        } ?: BpsBackground()
                    // The selection is replaced only when a "selected" input is supplied; a
                    // missing input leaves it unchanged.
                    getVarInJsonValue("selected")?.let { jsonValue ->
                        it.selectedValue.value = jsonValue
                    }
                    getVarInJsonArrayValue("data")?.let { newData ->
                        withContext(Dispatchers.Main) {
                            val oldJson = it.widgetData.toList()
                            // List equality compares element by element, so identical data skips
                            // clearOnCreate and leaves the list alone; the list is refilled in
                            // place, keeping the same list object.
                            if (oldJson != newData) {
                                CoreApplication.INSTANCE?.clearOnCreate(it.key, it.screenKey)
                                it.widgetData.apply {
                                    clear()
                                    addAll(newData)
                                }
                            }
                        }
                    }
                    (it.widget.value as BffRadioList).let { data ->
                        data.mergeAll(
                            BffRadioList(
                                _background = if (backgroundJson != null) background.toBffBackground() else null,
                                _disable = disable
                            )
                        )
                        it.widget.value = data
                    }
                    UpdateCommonFileds(it)
                    // The timestamp is set after every update on a found widget, even when no
                    // property changed.
                    it.currentTime.value = System.currentTimeMillis()
                }
            }
        }
    }
    return bpBlock.nextBlock(bp)
}
