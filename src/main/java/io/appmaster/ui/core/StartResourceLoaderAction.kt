/*
 * Click handler that starts the resource loader service from the activity. It passes the new app
 * version's config, or null when the view model or new version is absent.
 */
package io.appmaster.ui.core

import io.appmaster.ui.util.startResourceLoaderService

internal class StartResourceLoaderAction(
    private val application: CoreApplication,
) : () -> Unit {
    override fun invoke() {
        application.requireActivity().startResourceLoaderService(
            application.viewModel?.newAppVersion?.config
        )
    }
}
