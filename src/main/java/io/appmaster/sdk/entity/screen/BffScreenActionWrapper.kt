/*
 * Holds an optional screen wrapper and an optional action, each nullable and settable on its own.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.entity.trigger.BffAction

data class BffScreenActionWrapper(
    var screenWrapper: BffScreenWrapper? = null,
    var action: BffAction? = null
) {
    /**
     * True only when both parts are null; either one set makes it non-empty.
     */
    fun isEmpty(): Boolean {
        return screenWrapper == null && action == null
    }
}
