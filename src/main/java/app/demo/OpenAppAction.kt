/*
 * Opens a demo app, taking one of two paths depending on whether the fragment holds a default
 * environment. With one, the environment JSON is decoded and saved for a non-blank app id. The app
 * is then either opened directly or reported as not published. Without one, the app's environment
 * list is opened instead.
 */
package app.demo

import io.appmaster.demo.ui.screen.app.DemoAppsFragment
import io.appmaster.sdk.entity.Environment
import io.appmaster.sdk.entity.demo.DemoDefaultApp


class OpenAppAction(val fragment: DemoAppsFragment, val app: DemoDefaultApp) : Function0<Unit> {

    override fun invoke() {
        if (!fragment.defaultEnv.isBlank()) {
            val json = fragment.viewModel.json
            val defaultEnv = fragment.defaultEnv
            val environment = json.decodeFromString(Environment.serializer(), defaultEnv)
            if (!app.id.isBlank()) {
                fragment.viewModel.saveEnvironments(app.id, listOf(environment))
            }
            // Only the publish entry for the decoded environment counts; when none matches, the
            // app opens normally.
            val publish = app.publish.firstOrNull { environment.id == it.envId }
            if (publish != null && publish.publishDate == "0001-01-01T00:00:00Z") {
                fragment.viewModel.openAppNotPublished(app.name, environment.name, app.id, environment.demoAppApiUrl)
            } else {
                fragment.viewModel.openApp(app.id, environment.demoAppApiUrl, app.isV4)
            }
        } else {
            val viewModel = fragment.viewModel
            val projectVersion = fragment.projectVersion
            val appName = fragment.appName
            viewModel.openEnvironments(app.id, projectVersion!!, appName!!, app.name, app.updatedAt, app.icon, app.description, app.isV4)
        }
    }
}
