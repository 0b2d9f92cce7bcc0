package io.appmaster.sdk.entity.data

import io.appmaster.sdk.entity.trigger.BffAction

/**
 * A wrapper object containing a [BffDataWrapper] object and a list of [BffAction] objects.
 * @property dataWrapper A [BffDataWrapper] object containing data information.
 * @property actions A list of [BffAction] objects associated with the data.
 */
data class BffDataActionWrapper(
    var dataWrapper: BffDataWrapper? = null,
    var actions: List<BffAction>? = null
)
