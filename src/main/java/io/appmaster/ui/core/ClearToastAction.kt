/*
 * Replaces the view model's toast message with a default-constructed BffToastActionParams each
 * time it is invoked.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.trigger.params.BffToastActionParams

class ClearToastAction(private val application: CoreApplication): ()->Unit {
    override fun invoke() {
        application.viewModel.setToastMessage(BffToastActionParams())
    }
}
