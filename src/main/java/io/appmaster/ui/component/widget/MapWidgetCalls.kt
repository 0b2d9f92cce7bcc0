package io.appmaster.ui.component.widget

import io.appmaster.sdk.entity.trigger.params.BffCenterAtActionParams
import io.appmaster.sdk.entity.module.BffModule
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.global.BffViewModel
import io.appmaster.sdk.entity.widget.BffWidget

/**
 * Registers a map widget under widgetKey: no default image, not playing, no render data.
 */
internal fun BffViewModel.subscribeWidget(widgetKey: String, widgetWrapper: BffWidgetWrapper, widget: Any) =
    subscribeWidget(widgetKey, widgetWrapper, widget, null, false, null, false, null)

/** The widget registered under widgetKey (it must have been subscribed first). */
internal fun BffViewModel.getWidget(widgetKey: String): BffWidget = getBffWidget(widgetKey)!!

/** Clears a pending show-all-pins request. */
internal fun BffViewModel.setShowAllPins(widgetKey: String) = setShowAllPins(widgetKey, false)

/** Clears a pending center-at request. */
internal fun BffViewModel.setCenterAlActionParams(widgetKey: String) =
    setCenterAlActionParams(widgetKey, BffCenterAtActionParams())

/** The app's modules (see getModules). */
internal val BffViewModel.modules: List<BffModule>?
    get() = getModules()
