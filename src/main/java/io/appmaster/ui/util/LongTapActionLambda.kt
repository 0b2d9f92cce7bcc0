/*
 * Sends a widget's long-tap action through the view model, using "on_item_longtap" for items and
 * "on_long_tap" otherwise, along with the payload and item parameters.
 */
package io.appmaster.ui.util

import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.global.BffViewModel

internal class LongTapActionLambda(val model: BffViewModel, val wrapper: V4WidgetWrapper, val isItem: Boolean, val payload: String?, val params: BffItemParams?) : () -> Unit {
    override operator fun invoke() {
        model.sendActionToSupervisorFromWidget(wrapper, if (isItem) "on_item_longtap" else "on_long_tap", payload, itemParams = params)
    }
}
