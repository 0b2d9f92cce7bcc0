/*
 * Draws a relation select inside a form and keeps it in step with a shared BffFormWidget. The
 * array widget is decoded and registered with the view model once per render data, which returns
 * that form widget. The form widget's states then drive the field and its menu: visibility,
 * enabled, validation, expansion and selection. Option clicks and the clear button write
 * selectedValue or selectedValues back to the same form widget, and the field, menu and
 * selected-item view read those states again on recomposition. Single and multi selection share
 * these paths, switched by the isMulti flag.
 */
package io.appmaster.ui.component.v4

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.sdk.entity.v4.widget.V4SelectRelation
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import io.github.aakira.napier.Napier
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Рендерер для селекта Relation любого вида
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("FunctionName")
@Composable
fun V4RenderData.RenderV4SelectRelation() {
	Log.d("LOGS", "RenderV4SelectRelation")

	// Определяем тип для этого таргета
	val inputType = BffTargetType.getInputTypeFromArray(widgetWrapper.type)

	// Подписываемся на состояние виджета из ViewModel
	val formWidget: BffFormWidget? = remember(this) {
		// This block is remembered with this as the key, so the decode and the subscription run
		// once per V4RenderData instance. Recompositions reuse the returned form widget.
		val arrayWidget = arrayWidget
		val v4select: V4Select? = if (arrayWidget != null) {
			val json = viewModel.json
			// A decode failure is logged to both loggers and becomes a null select, which is still
			// passed on to subscribeFormWidgetV4.
			try {
				json.decodeFromJsonElement<V4Select>(arrayWidget)
			} catch (e: Exception) {
				Log.e("LOGS", "JE: toModel, tag=${V4Select::class.java.simpleName}, error=$e, model=$arrayWidget ")
				Napier.e("Failed decode toModel: $arrayWidget", e)
				null
			}
		} else null

		// Добавляем виджет в ViewModel для отслеживания
		viewModel.subscribeFormWidgetV4(
			widgetKey,
			widgetWrapper,
			v4select,
			focusRequester,
			inputType,
			this
		)
	}

	// Nothing is drawn when the subscription returns no form widget.
	if (formWidget != null) {

		// Multi mode needs an exact match of the input type string; every other type renders as a
		// single select.
		val isMulti: Boolean = inputType == "multiSelectRelation"

		// Подписываемся на свойства производного класса
		val visible = remember(this) { formWidget.visible }
		val enabledState = remember(this) { formWidget.enabled }
		val removeFocus = remember(this) { formWidget.removeFocus }
		val validateMessage = remember(this) { formWidget.validateMessage }
		val validateIcon = remember(this) { formWidget.validateIcon }
		val validateStatus = remember(this) { formWidget.validateStatus }
		// The form widget holds a V4SelectRelation (same fields); the select parts draw a V4SelectEnum.
		val widgetState = remember(this) { formWidget.widget }.value.let { viewModel.json.decodeFromJsonElement<V4SelectEnum>(viewModel.json.encodeToJsonElement(it as V4SelectRelation)) }
		val focusManager = LocalFocusManager.current

		// This one is keyed on formWidget rather than this; its value is handed to V4BackgroundBox
		// as the reload flag.
		val reload = remember(formWidget) { formWidget.reload }
		val focusRequester = remember { FocusRequester() }

		// This is the live list of option elements, and the menu draws one item per entry in list
		// order.
		val widgetDataList = formWidget.widgetData

		val selectedValue = remember(formWidget) { formWidget.selectedValue }

		// The logged widget is a V4SelectEnum. Only the state holder is remembered, so it is
		// rebuilt by a JSON encode and decode of the current widget value on every recomposition.
		Log.d("LOGS", "RenderV4SelectRelation: widget=$widgetState")

		// Focus is cleared during composition. The flag is reset right after, so the next
		// recomposition does not clear focus again.
		if (removeFocus.value) {
			focusManager.clearFocus()
			viewModel.updateFormWidget(widgetKey, removeFocus = false)
		}

		// Built from the converted widget on each composition and passed down as the field's base
		// modifier; menuAnchor is added to it later.
		val baseSelectModifier = baseModifier(Modifier, widgetState)

		// A hidden widget emits no layout at all, so it takes no space.
		if (visible.value)
			Box(modifier = mainModifier) {
				V4BackgroundBox(
					background = widgetState.getBackground(),
					backgroundColor = widgetState.getBackgroundColor(),
					colorTools = colorTools,
					widgetKey = widgetKey,
					viewModel = viewModel,
					modifier = Modifier
						.bffPadding(parentPadding, margin = widgetState.getMargin())
						.v4Clip(widgetState.getRadius())
						.v4DashedBorder(widgetState, ColorTools.FallbackColor.PRIMARY, colorTools),
					reload = reload.value
				) {
					// Значение из формы
					val currentValue = if (isMulti) formWidget.selectedValues.getOrNull(0) else formWidget.selectedValue.value
					// Запрос поиска
					val searchText = remember { mutableStateOf("") }

					// Сбрасываем поиск, когда меню закрыто
					if (!formWidget.expanded.value) searchText.value = ""

					// Expansion lives on the form widget, so a single-mode option click can close
					// the menu by writing the same state. The search text is reset whenever that
					// state reads false.
					ExposedDropdownMenuBox(
						expanded = formWidget.expanded.value,
						onExpandedChange = { ExposedDropdownExpandedChange(formWidget) }
					) {
						// currentValue is the first selected element in multi mode and the single
						// value otherwise. When it is null, for example with an empty list, the
						// field gets no selected-item content.
						SelectRelationDropdownContent(
							currentValue,
							widgetState,
							baseSelectModifier,
							this@RenderV4SelectRelation,
							formWidget,
							searchText,
							isMulti,
							validateStatus,
							enabledState,
							validateMessage,
							widgetDataList
						)
					}
				}
			}
	}
}

/** A relation select's menu item, called with the render data as first argument. */
@Composable
internal fun RenderSelectOption(renderData: V4RenderData, element: JsonElement, index: Int, widget: BffFormWidget, multi: Boolean) =
	renderData.RenderSelectOption(element, index, widget, multi)

/**
 * Пункт выпадающего списка
 */
@Suppress("FunctionName")
@Composable
internal fun V4RenderData.RenderSelectOption(
	element: JsonElement,
	index: Int,
	widget: BffFormWidget,
	multi: Boolean = false
) {
	// Выбран ли этот вариант
	val selected = if (multi) widget.selectedValues.contains(element) else widget.selectedValue.value == element
	// Selection is tested by JsonElement equality. The color only reaches the check icon, which is
	// drawn for selected items alone.
	val color = if (selected) "#3430FF" else "#000000"

	// The option content comes from the nested widget renderer, with the element as path; when
	// widgetRender is null the text slot stays empty. The prefix adds a colon, a literal dollar
	// sign and the index, so index 3 ends in :$3.
	DropdownMenuItem(
		text = {
			widgetRender?.V4Render(
				widgetWrapper,
				parentPadding = parentPadding,
				viewModel = viewModel,
				index = index,
				path = element,
				model = model,
				itemPrefix = "${toPrefix()}:\$$index"
			)
		},
		onClick = {
			if (multi) {
				// In multi mode a click toggles membership and leaves the menu open for more
				// picks.
				if (selected) widget.selectedValues.remove(element) else widget.selectedValues.add(element)
			} else {
				// Single mode replaces the value and closes the menu in the same click.
				widget.selectedValue.value = element
				widget.expanded.value = false
			}
		},
		trailingIcon = {
			if (selected) {
				FontAwesomeIconComponent(
					"fa-solid fa-check fa-fw",
					size = 18,
					color = color,
					colorTools = colorTools
				)
			}
		},
		colors = MenuDefaults.itemColors()
	)
}

/** The selected-item content of an enum select, called with the render data as first argument. */
@Composable
internal fun RenderSelectedItem(renderData: V4RenderData, widget: BffFormWidget, v4select: V4SelectEnum, multi: Boolean) =
	renderData.RenderSelectedItem(widget, v4select, multi)

/**
 * Отображение выбранного значения в поле селекта
 */
@Suppress("FunctionName")
@Composable
internal fun V4RenderData.RenderSelectedItem(
	widget: BffFormWidget,
	v4select: V4SelectEnum,
	multi: Boolean = false
) {
	// Only one element is shown: the first of the list in multi mode, or the single value
	// otherwise. Nothing is drawn when it is null.
	val element = if (multi) widget.selectedValues.getOrNull(0) else widget.selectedValue.value
	if (element != null) {
		val borderColor = "#CECECE".toComposeColor()
		// The height is the input height minus 16, but never below 24. For example, 56 gives 40 dp
		// and 36 gives 24 dp.
		val itemHeight = (v4select.inputHeight.sizeInt - 16).coerceAtLeast(24).dp
		val spacing = 6

		Row(horizontalArrangement = Arrangement.spacedBy(spacing.dp, Alignment.Start)) {
			// In multi mode the value sits in a bordered chip sized to its content. In single mode
			// the row fills the width, and SpaceBetween pushes the clear button to the far end.
			Row(
				modifier = Modifier
					.defaultMinSize(minHeight = itemHeight)
					.then(
						if (multi) Modifier.border(1.dp, borderColor, RoundedCornerShape(spacing.dp))
						else Modifier.fillMaxWidth()
					)
					.padding(horizontal = spacing.dp),
				horizontalArrangement = if (multi) Arrangement.spacedBy(spacing.dp, Alignment.Start)
				else Arrangement.SpaceBetween,
				verticalAlignment = Alignment.CenterVertically
			) {
				Row(
					horizontalArrangement = Arrangement.spacedBy(spacing.dp, Alignment.Start),
					verticalAlignment = Alignment.CenterVertically
				) {
					// The chosen element is rendered with index 0 and a prefix ending in :$0,
					// whatever its position in the option list.
					widgetRender?.V4Render(
						widgetWrapper,
						parentPadding = parentPadding,
						viewModel = viewModel,
						index = 0,
						path = element,
						model = model,
						itemPrefix = toPrefix() + ":\$0"
					)
				}
				// Кнопка очистки значения
				if (v4select.clearable) {
					Box(
						modifier = Modifier
							.size(22.dp)
							.clip(CircleShape)
							.background(borderColor)
							.clickable {
								// Removing the shown first element makes the next selected element
								// the displayed chip.
								if (multi) {
									widget.selectedValues.remove(element)
								} else {
									// Setting null makes currentValue null on the next pass, so
									// the field drops its selected-item slot.
									widget.selectedValue.value = null
								}
							},
						contentAlignment = Alignment.Center
					) {
						FontAwesomeIconComponent(
							"fa-solid fa-xmark fa-fw",
							size = 18,
							color = "#FFFFFF",
							colorTools = colorTools
						)
					}
				}
			}
			// Счётчик остальных выбранных значений
			if (multi && widget.selectedValues.size > 1) {
				// Counts the selections not shown in the chip; for example, three selected values
				// give +2.
				Box(
					modifier = Modifier
						.size(itemHeight)
						.border(1.dp, borderColor, RoundedCornerShape(spacing.dp)),
					contentAlignment = Alignment.Center
				) {
					Text("+" + (widget.selectedValues.size - 1))
				}
			}
		}
	}
}
