/*
 * Implements two blueprint blocks that read and write the properties of a list widget, which is
 * looked up by key through CoreApplication. BlockGetProperties reads the widget's BffList and its
 * visible, loading and enabled flags, and stores each one as a JSON or text output variable of the
 * block. BlockUpdateProperties does the reverse: it decodes the input variables into a partial
 * BffList, merges that into a copy of the current one and stores the result back. Both do their
 * work inside tryExecuteOnMain and then return the next block of the blueprint, even when no
 * widget matches the key.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsContainerDirection
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffList
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.getJson
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

/**
 * Holds no state, so every call depends only on its arguments and on the widget registry in
 * CoreApplication.
 */
object ListWidget {

    /**
     * Copies the current list settings and widget data into the block's output variables and
     * returns the following block of bp.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        // If CoreApplication.INSTANCE is null or no widget has this key, the also block is skipped
        // and no output variable is written.
        tryExecuteOnMain(bpBlock) {
            // Without an explicit widget id the sender of the trigger is used
            (getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId
                ?: "").let { widgetKey ->
                CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)
            }?.also { bffWidget ->
                val bffList = bffWidget.widget.value as BffList
                // Inside apply, each encodeToString call uses the Json instance returned by
                // getJson.
                getJson().apply {
                    setVarOutValue(
                        "direction",
                        encodeToString(bffList.direction.toBpsStackDirection()),
                        bpBlock,
                        varNamespaceId
                    )
                    setVarOutValue(
                        "margin",
                        encodeToString(bffList.margin.toBpsMarginPadding()),
                        bpBlock,
                        varNamespaceId
                    )
                    setVarOutValue(
                        "padding",
                        encodeToString(bffList.padding.toBpsMarginPadding()),
                        bpBlock,
                        varNamespaceId
                    )
                    setVarOutValue("border", encodeToString(bffList.border.toBpsBorder()), bpBlock, varNamespaceId)
                    // Size has no single field on BffList, so it is built from width and height,
                    // each carrying a number and a unit converted with toBpsUnit.
                    setVarOutValue(
                        "size",
                        encodeToString(
                            BpsSize(
                                bffList.width.size,
                                bffList.width.unit.toBpsUnit(),
                                bffList.height.size,
                                bffList.height.unit.toBpsUnit()
                            )
                        ),
                        bpBlock,
                        varNamespaceId
                    )
                    setVarOutValue(
                        "background",
                        encodeToString(bffList.background.toBpsBackground()),
                        bpBlock,
                        varNamespaceId
                    )
                    // The widget data is copied into a plain list and written as one JSON array,
                    // the same shape that BlockUpdateProperties decodes as List<JsonElement>.
                    setVarOutValue(
                        "data",
                        encodeToString(bffWidget.widgetData.toList()),
                        bpBlock,
                        varNamespaceId
                    )

                    // Flags are written as the text "true" or "false", the only values that
                    // toBooleanStrictOrNull accepts when they are read back by the update block.
                    setVarOutValue(
                        "visible",
                        bffWidget.visible.value.toString(),
                        bpBlock,
                        varNamespaceId
                    )
                    setVarOutValue(
                        "loading",
                        bffWidget.loading.value.toString(),
                        bpBlock,
                        varNamespaceId
                    )
                    setVarOutValue(
                        "enabled",
                        bffWidget.enabled.value.toString(),
                        bpBlock,
                        varNamespaceId
                    )
                    // Logs the block together with the full encoded BffList, not only the values
                    // written above.
                    Napier.logcat("LOGS", "List:$bpBlock, result=${encodeToString(bffList)}")
                }
            }
        }
        // Runs after tryExecuteOnMain, so the blueprint moves on whether or not any outputs were
        // set.
        return bpBlock.nextBlock(bp)
    }

    /**
     * Applies only the inputs that are present to the widget found by key, then returns the
     * following block of bp.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {
            // Without an explicit widget id the sender of the trigger is used
            val widgetKey = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId
                ?: ""
            // Here bffList holds the widget wrapper returned by the lookup, not a BffList, and a
            // null lookup ends the lambda without changing anything.
            val bffList =
                CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey)
                    ?: return@tryExecuteOnMain

            getJson().apply {
                val directionJson = getVarInValue("direction", bpBlock, bp, varNamespaceId)
                val marginJson = getVarInValue("margin", bpBlock, bp, varNamespaceId)
                val paddingJson = getVarInValue("padding", bpBlock, bp, varNamespaceId)
                val borderJson = getVarInValue("border", bpBlock, bp, varNamespaceId)
                val sizeJson = getVarInValue("size", bpBlock, bp, varNamespaceId)
                // A missing size decodes from "{}", which gives the defaults of that
                // type. The other JSON inputs become null instead.
                val size = decodeFromString<BpsSize>(sizeJson ?: "{}")
                val backgroundJson = getVarInValue("background", bpBlock, bp, varNamespaceId)
                val background = backgroundJson?.let { decodeFromString<BpsBackground>(it) }

                // Each absent input leaves its field null in this partial set, which is then
                // combined with the current values by mergeAll.
                val bffPropertySet = BffList(
                    _width = size.toBffWidthSize(),
                    _height = size.toBffHeightSize(),
                    _margin = marginJson?.let { decodeFromString<BpsMarginPadding>(it).toList() },
                    _padding = paddingJson?.let { decodeFromString<BpsMarginPadding>(it).toList() },
                    _border = borderJson?.let { decodeFromString<BpsBorder>(it).toBffBorder() },
                    _direction = BpsContainerDirection.values()
                        .firstOrNull { it.jsonName == directionJson }
                        ?.toBffStackDirection(),
                    _background = background?.toBffBackground()
                )
                // A flag changes only for an exact "true" or "false". For example, "True", "1" or
                // an absent input leaves the current value as it is.
                val visibleJson = getVarInValue("visible", bpBlock, bp, varNamespaceId)
                visibleJson?.toBooleanStrictOrNull()?.let { bffList.visible.value = it }
                val loadingJson = getVarInValue("loading", bpBlock, bp, varNamespaceId)
                loadingJson?.toBooleanStrictOrNull()?.let { bffList.loading.value = it }
                val enabledJson = getVarInValue("enabled", bpBlock, bp, varNamespaceId)
                enabledJson?.toBooleanStrictOrNull()?.let { bffList.enabled.value = it }

                // Present data replaces the whole list rather than adding to it, so "[]" empties
                // it. Text that is not a JSON array makes decodeFromString throw before the list
                // is touched.
                val dataJson = getVarInValue("data", bpBlock, bp, varNamespaceId)
                dataJson?.let {
                    val json = decodeFromString<List<JsonElement>>(it)
                    // Clearing and refilling are done together on the main dispatcher, so both
                    // changes to widgetData happen on that thread.
                    withContext(Dispatchers.Main) {
                        bffList.widgetData.clear()
                        bffList.widgetData.addAll(json)
                    }
                }

                Napier.logcat("LOGS", "List:$bpBlock, widget=${encodeToString(bffPropertySet)}")
                // The merge is applied to a copy and the copy is then assigned, so widget.value
                // receives a new object instead of being changed in place.
                val newBffList = (bffList.widget.value as BffList).copy()
                newBffList.mergeAll(bffPropertySet)
                bffList.widget.value = newBffList
                // Touch the timestamp so observers pick up the change
                bffList.currentTime.value = System.currentTimeMillis()
            }
        }
        // This is reached the same way after an early return from the lambda, so a missing widget
        // does not stop the blueprint.
        return bpBlock.nextBlock(bp)
    }

}
