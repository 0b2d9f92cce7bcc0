/*
 * Two blueprint block handlers read and write a dropdown widget, which is looked up by key through
 * CoreApplication. BlockGetProperties serializes the widget's BffDropdown entity, its option list
 * and its visible, loading and enabled flags into JSON or string output variables.
 * BlockUpdateProperties decodes the matching input variables into a partial BffDropdown, sets any
 * flags that parse, and replaces the options when they are given. It then merges the partial
 * entity into a copy of the current one. Both handlers return bpBlock.nextBlock(bp) even when no
 * widget matches the key.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffDropdown
import io.appmaster.sdk.entity.widget.record.BffIcon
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
import kotlin.text.toBooleanStrictOrNull

object Dropdown {

	suspend fun BlockGetProperties(
		varNamespaceId: String, bpBlock: BffBPBlock, bp: BffBP, supervisorParams: BffSupervisorParams?
	): BffBPBlock? {
		bpBlock.tryExecuteOnMain {
			// Without an explicit id the widget that sent the event is used
			val widgetKey = getVarInValue("id", bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId ?: ""
			// An unknown or empty key leaves the lambda early, so no outputs are set, but the
			// handler still returns the next block.
			val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain
			// The cast assumes the widget holds a BffDropdown. Any other entity type fails here.
			val entity = widget.widget.value as BffDropdown

			setVarOutValue("margin", getJson().encodeToString(entity.margin.toBpsMarginPadding()), bpBlock, varNamespaceId)
			setVarOutValue(
				"size",
				getJson().encodeToString(
					BpsSize(
						width = entity.width.size,
						widthUnit = entity.width.unit.toBpsUnit(),
						height = entity.height.size,
						heightUnit = entity.height.unit.toBpsUnit(),
					)
				),
				bpBlock,
				varNamespaceId,
			)
			setVarOutValue("background", getJson().encodeToString(entity.background.toBpsBackground()), bpBlock, varNamespaceId)
			setVarOutValue("border", getJson().encodeToString(entity.border.toBpsBorder()), bpBlock, varNamespaceId)
			setVarOutValue("icon", getJson().encodeToString(entity.icon), bpBlock, varNamespaceId)
			// The options are written as a JSON array of the widgetData entries. This is the same
			// shape that BlockUpdateProperties decodes back into List<JsonElement>.
			setVarOutValue("options", getJson().encodeToString(widget.widgetData.toList()), bpBlock, varNamespaceId)
			// The flags are written as "true" or "false", which is exactly the text that
			// toBooleanStrictOrNull in the update handler accepts.
			setVarOutValue("visible", widget.visible.value.toString(), bpBlock, varNamespaceId)
			setVarOutValue("loading", widget.loading.value.toString(), bpBlock, varNamespaceId)
			setVarOutValue("enabled", widget.enabled.value.toString(), bpBlock, varNamespaceId)

			Napier.logcat(
				"LOGS",
				"Dropdown:${bpBlock.funcName}, result=${getJson().encodeToString(entity)}"
			)
		}
		return bpBlock.nextBlock(bp)
	}


	suspend fun BlockUpdateProperties(
		varNamespaceId: String, bpBlock: BffBPBlock, bp: BffBP, supervisorParams: BffSupervisorParams?
	): BffBPBlock? {
		bpBlock.tryExecuteOnMain {
			// Without an explicit id the widget that sent the event is used
			val widgetKey = getVarInValue("id", bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId ?: ""
			val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain

			val margin = getVarInValue("margin", bpBlock, bp, varNamespaceId)
			val border = getVarInValue("border", bpBlock, bp, varNamespaceId)
			val icon = getVarInValue("icon", bpBlock, bp, varNamespaceId)
			// A missing size decodes from "{}", built from the decoded defaults; a missing
			// background is skipped, so the widget keeps its background.
			val size = getJson().decodeFromString<BpsSize>(getVarInValue("size", bpBlock, bp, varNamespaceId) ?: "{}")
			val background = getVarInValue("background", bpBlock, bp, varNamespaceId)?.let { getJson().decodeFromString<BpsBackground>(it) }
			// Each property stays null when its input variable is missing. For example, without a
			// "margin" input, _margin is null.
			val entity = BffDropdown(
				_width = size.toBffWidthSize(),
				_height = size.toBffHeightSize(),
				_margin = margin?.let { getJson().decodeFromString<BpsMarginPadding>(it).toList() },
				_border = border?.let { getJson().decodeFromString<BpsBorder>(it).toBffBorder() },
				_icon = icon?.let { getJson().decodeFromString<BffIcon>(it) },
				_background = background?.toBffBackground(),

				)

			// Only the exact strings "true" and "false" change a flag. Other values, such as "1"
			// or "TRUE", give null, and the flag keeps its value.
			getVarInValue("visible", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let { widget.visible.value = it }
			getVarInValue("loading", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let { widget.loading.value = it }
			getVarInValue("enabled", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let { widget.enabled.value = it }

			val options = getVarInValue("options", bpBlock, bp, varNamespaceId)
			// The log entry is written before the options are decoded, so malformed options JSON
			// still reaches the log.
			Napier.logcat(
				"LOGS",
				"Dropdown:${bpBlock.funcName}, options=$options, widget=${getJson().encodeToString(entity)}"
			)
			if (options != null) {
				// An input of "[]" decodes to an empty list, which clears every option.
				val optionsList = getJson().decodeFromString<List<JsonElement>>(options)
				withContext(Dispatchers.Main) {
					// Clearing first and then adding all makes the input a full replacement, not
					// an append.
					widget.widgetData.clear()
					widget.widgetData.addAll(optionsList)
					widget.currentTime.value = System.currentTimeMillis()
				}
			}

			// The merge is done on a copy, and that copy is assigned. As a result,
			// widget.widget.value receives a new instance instead of the current object being
			// changed in place.
			val newEntity = (widget.widget.value as BffDropdown).copy()
			newEntity.mergeAll(entity)
			widget.widget.value = newEntity
			// The timestamp is refreshed here as well, so it changes even when no options input
			// was given.
			widget.currentTime.value = System.currentTimeMillis()
		}
		return bpBlock.nextBlock(bp)
	}
}
