/*
 * A view model over a list of AppSettings that adds nothing to its base class.
 */
package io.appmaster.demo.ui.screen.error

import io.appmaster.demo.global.DemoBaseViewModel
import io.appmaster.sdk.entity.AppSettings

class PreconditionFailedModel : DemoBaseViewModel<List<AppSettings>>() {

    override fun onCleared() {
        super.onCleared()
    }

}
