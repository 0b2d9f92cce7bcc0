/*
 * Shows a fixed cache-cleared toast by setting the model's toast message.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.trigger.params.BffToastActionParams

suspend fun CacheClearedToast(model: CoreAppViewModel) {
    model.toastMessage.value = BffToastActionParams(_text = "Cache has been cleared.")
}
