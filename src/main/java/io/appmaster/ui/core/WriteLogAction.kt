/*
 * Decodes a log entry from an action's params, hashes it and appends it to the model's logcat
 * list, scrolling when allowed; actions without params are ignored.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffWriteLogActionParams
import kotlinx.serialization.json.decodeFromJsonElement

suspend fun WriteLogAction(action: BffAction, model: CoreAppViewModel) {
    action.params?.let {
        val params = model.json.decodeFromJsonElement<BffWriteLogActionParams>(it)
        params.generateHash()
        model.logcatList.add(params)
        if (model.logcatCanScrollDown) {
            try {
                model.logcatListState?.scrollToItem(model.logcatList.size)
            } catch (e: Exception) {
            }
        }
    }
}
