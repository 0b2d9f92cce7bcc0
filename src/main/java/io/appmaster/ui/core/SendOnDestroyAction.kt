/*
 * For a map-type widget entry, this sends an on_destroy supervisor action for every child through
 * the view model's async send. Entries of other types send nothing.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper

class SendOnDestroyAction(
    private val entry: Map.Entry<String, BffWidget>,
    private val viewModel: CoreAppViewModel,
) : () -> Unit {
    override fun invoke() {
        if (with(BffTargetType) { entry.value.elementType.isMap() }) {
            (entry.value as BffMap)
                .children.forEachIndexed { index, it ->
                    it as BffWidgetWrapper
                    // Each action carries the child's element type, bps, key and attributes. The
                    // child's list position is the item index (the third child gets 2), and its
                    // key is also the item id.
                    val params = BffSupervisorParams(
                        _elementType = it.elementType,
                        "on_destroy",
                        it.bps,
                        it.key, BffItemParams(
                            it.attributes,
                            index,
                            id = it.key,
                        )
                    )
                    viewModel.sendActionToSupervisorAsync(params)
                }

        }
    }
}
