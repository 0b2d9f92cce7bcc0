/*
 * Supplies each log entry's hash as its list key, through one shared instance, HASH_SELECTOR.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.trigger.params.BffWriteLogActionParams

class LogHashSelector : (BffWriteLogActionParams) -> Any {
    companion object {
        val HASH_SELECTOR = LogHashSelector()
    }

    override fun invoke(item: BffWriteLogActionParams): Any {
        return item.hash
    }
}
