/*
 * Provides two suspend block handlers for a checkbox-list widget: one copies the widget's state
 * into block output variables, the other applies block input variables back onto the widget. Both
 * take the widget key from the "id" input or, failing that, the supervisor's senderId, then look
 * the widget up through CoreApplication. Lists and the background travel as JSON made with
 * getJson(), and flags travel as "true"/"false" text. Both return bpBlock.nextBlock(bp) whether or
 * not the widget was found.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffCheckboxList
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
 * Компонент выбора из списка объектов
 *
 * Входящие переменные контекста:
 *
 * id: ключ виджета; если не задан, берётся senderId из параметров супервизора
 *
 */
object CheckboxList {

    /**
     * If the application instance or the widget is missing, the lambda returns early and no output
     * variables are set, yet the flow still advances.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock, bp: BffBP, supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {

            var id = getVarInValue("id", bpBlock, bp, varNamespaceId)
            if (id == null) {
                // Without supervisor params, the empty string is used as the lookup key.
                id = supervisorParams?.senderId ?: ""
            }

            val application = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
            val widget =
                application.getBffWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
            // The cast assumes the widget holds a BffCheckboxList; any other widget type throws
            // here.
            val checkboxList = widget.widget.value as BffCheckboxList

            val json = getJson()

            // The lists are copied with toList() and encoded as JSON arrays, so two items become a
            // two-element array string.
            val data = json.encodeToString(widget.widgetData.toList())
            val selected = json.encodeToString(widget.selectedValues.toList())
            setVarOutValue("selected", selected, bpBlock, varNamespaceId)
            setVarOutValue("data", data, bpBlock, varNamespaceId)

            // Booleans are written as their toString() text, which is the strict form
            // BlockUpdateProperties parses back.
            setVarOutValue("disable", checkboxList.disable.toString(), bpBlock, varNamespaceId)
            setVarOutValue("visible", widget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", widget.loading.value.toString(), bpBlock, varNamespaceId)

            // The background is converted to BpsBackground because that is the type
            // BlockUpdateProperties decodes from the "background" input.
            val background = json.encodeToString(
                checkboxList.background.toBpsBackground()
            )
            setVarOutValue("background", background, bpBlock, varNamespaceId)

            Napier.logcat("LOGS", "CheckboxList: $bpBlock, selected=$selected, data=$data")
        }
        return bpBlock.nextBlock(bp)
    }

    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock, bp: BffBP, supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {

            var id = getVarInValue("id", bpBlock, bp, varNamespaceId)
            if (id == null) {
                id = supervisorParams?.senderId ?: ""
            }

            val application = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
            // If no widget matches the key, return@withContext skips every property change below.
            withContext(Dispatchers.Main) {
                val widget =
                    application.getBffWidgetByWidgetKey(id) ?: return@withContext

                val disable = getVarInValue("disable", bpBlock, bp, varNamespaceId)
                // toBooleanStrictOrNull accepts only exactly "true" or "false", so "TRUE" or "1"
                // yield null.
                val visible = getVarInValue("visible", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()
                val loading = getVarInValue("loading", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()

                val selected = getVarInValue("selected", bpBlock, bp, varNamespaceId)

                val json = getJson()

                // An absent background stays null, so the current background is left untouched.
                val bs = getVarInValue("background", bpBlock, bp, varNamespaceId)
                val background = bs?.let { json.decodeFromString<BpsBackground>(it) }

                if (selected != null) {
                    // Decoded values are substituted for the existing selection.
                    val values = json.decodeFromString<Collection<JsonElement>>(selected)
                    widget.selectedValues.clear()
                    widget.selectedValues += values
                }

                val selectModel = getVarInValue("data", bpBlock, bp, varNamespaceId)
                if (selectModel != null) {
                    val items = json.decodeFromString<List<JsonElement>>(selectModel)
                    // Like the selection, the item list is replaced as a whole when "data" is
                    // given.
                    widget.widgetData.clear()
                    widget.widgetData += items
                }

                val checkboxList = widget.widget.value as BffCheckboxList
                // Only background and disable go into this update object; each is null when its
                // input is absent, and disable is also null when its text is not a strict boolean.
                val update = BffCheckboxList(
                    _background = background?.toBffBackground(),
                    _disable = disable?.toBooleanStrictOrNull()
                )
                checkboxList.mergeAll(update)
                widget.widget.value = checkboxList

                // A missing or non-strict value keeps the current visibility and loading state.
                widget.visible.value = visible ?: widget.visible.value
                widget.loading.value = loading ?: widget.loading.value
                // The timestamp is refreshed on every successful lookup, even when no input
                // variable was given.
                widget.currentTime.value = System.currentTimeMillis()

                Napier.logcat("LOGS", "CheckboxList: $bpBlock, widget=${
                    json.encodeToString(
                        update
                    )
                }")
            }
        }
        // The next block is returned even when the widget lookup failed.
        return bpBlock.nextBlock(bp)
    }
}
