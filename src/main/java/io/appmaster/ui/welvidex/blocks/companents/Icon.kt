/*
 * Two blueprint blocks link an icon widget with blueprint variables: one copies the widget's
 * current properties into output variables, and the other reads input variables and merges them
 * into the widget. Both find the widget by the "id" input, falling back to the supervisor's sender
 * id, and run their work through tryExecuteOnMain. Both return the blueprint's next block whether
 * or not a widget was found. Margin, padding and size move as JSON strings encoded with the shared
 * json instance, and boolean flags move as "true" or "false" text.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsUnit
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

object Icon {

    /**
     * Writes the icon's name, color, margin, padding, clickable, size, visible, loading and
     * enabled values into output variables, then continues with the next block.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            // The id comes from the "id" input first, then the supervisor's sender id, then an
            // empty string, and that empty string is still passed to the lookup.
            val id = getVarInValue("id", bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId
            ?: ""

            CoreApplication.INSTANCE?.let { application ->
                // Найдём виджет с данным id и если он найден передадим его параметры в выходные переменные
                val widget = application.getBffWidgetByWidgetKey(id)

                // When no widget matches, no outputs are written, but the method still returns the
                // next block.
                widget ?: return@tryExecuteOnMain

                val widgetData = widget.widget.value as BffIcon

                setVarOutValue("icon", widgetData.name, bpBlock, varNamespaceId)
                setVarOutValue("color", widgetData.color, bpBlock, varNamespaceId)
                setVarOutValue("margin", json.encodeToString(widgetData.margin.toBpsMarginPadding()), bpBlock, varNamespaceId)
                setVarOutValue("padding", json.encodeToString(widgetData.padding.toBpsMarginPadding()), bpBlock, varNamespaceId)
                setVarOutValue("clickable", widgetData.clickable.toString(), bpBlock, varNamespaceId)
                // The icon has one size number, used as both width and height in POINT units, so a
                // size of 24 gives BpsSize(24, POINT, 24, POINT).
                setVarOutValue("size", json.encodeToString(BpsSize(
                    widgetData.size, BpsUnit.POINT,
                    widgetData.size, BpsUnit.POINT
                )), bpBlock, varNamespaceId)
                // These three flags are read from the widget holder's own state, not from the
                // BffIcon schema.
                setVarOutValue("visible", widget.visible.value.toString(), bpBlock, varNamespaceId)
                setVarOutValue("loading", widget.loading.value.toString(), bpBlock, varNamespaceId)
                setVarOutValue("enabled", widget.enabled.value.toString(), bpBlock, varNamespaceId)

                Napier.logcat("LOGS", "Icon:${bpBlock.id}" +
                        ", result=${json.encodeToString(widgetData)}")

            }
        }
        return bpBlock.nextBlock(bp)
    }

    /**
     * Builds a partial icon schema from the input variables, applies the visible, loading and
     * enabled flags, then merges the schema into the widget and continues with the next block.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            val id = getVarInValue("id", bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId
            ?: ""

            CoreApplication.INSTANCE?.let { application ->
                // Найдём виджет с данным id и если он найден обновим его параметры если они исзенились
                val widget = application.getBffWidgetByWidgetKey(id)

                widget ?: return@tryExecuteOnMain

                // Each input may be null when its variable has no value, and that null is passed
                // into the new schema field.
                val name = getVarInValue("icon", bpBlock, bp, varNamespaceId)
                val color = getVarInValue("color", bpBlock, bp, varNamespaceId)
                val margin = getVarInValue("margin", bpBlock, bp, varNamespaceId)
                val padding = getVarInValue("padding", bpBlock, bp, varNamespaceId)
                val clickable = getVarInValue("clickable", bpBlock, bp, varNamespaceId)
                val size = getVarInValue("size", bpBlock, bp, varNamespaceId)

                val newIconSchema = BffIcon(
                    _size = (json.decodeFromString<BpsSize>(size ?: "{}")).toBffSize(),
                    _margin = margin?.let {
                        val bpsMarginPadding = json.decodeFromString<BpsMarginPadding>(it)
                        bpsMarginPadding.toList()
                    },
                    _padding = padding?.let {
                        val bpsMarginPadding = json.decodeFromString<BpsMarginPadding>(it)
                        bpsMarginPadding.toList()
                    },
                    _clickable = clickable?.toBooleanStrictOrNull(),
                    _color = color,
                    _name = name,
                )

                // Параметры которые есть не описатьельной части могут быть обновлены
                getVarInValue("visible", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let {
                    // A flag is written only when its input parses; a missing or unparsable value
                    // leaves the current state as it is.
                    widget.visible.value = it
                }
                getVarInValue("loading", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let {
                    widget.loading.value = it
                }
                getVarInValue("enabled", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let {
                    widget.enabled.value = it
                }


                Napier.logcat("LOGS", "Icon:${bpBlock.id}" +
                        ", widget=${json.encodeToString(newIconSchema)}")

                // The current icon is copied and the new schema is merged into the copy, so the
                // state receives a new object instead of having its old value changed in place.
                widget.widget.value = (widget.widget.value as BffIcon).let {
                    it.copy().apply {
                        mergeAll(newIconSchema)
                    }
                }

                // The timestamp is set on every update that finds a widget, even when no input
                // changed.
                widget.currentTime.value = System.currentTimeMillis()
            }

        }
        // The next block is returned even when the work above stopped early because no widget
        // matched.
        return bpBlock.nextBlock(bp)
    }

}
