package io.appmaster.ui.component.form

import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.global.BffViewModel

/**
 * Debounced change of a legacy form widget that carries no record.
 */
fun BffViewModel.onDebounceTextChanged(debounce: Int, widget: BffWidgetWrapper, widgetKey: String) =
    onDebounceTextChanged(debounce, widget, widgetKey, null)
