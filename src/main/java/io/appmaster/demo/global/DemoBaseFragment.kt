/*
 * Base class for demo fragments that defines shared string keys for app, project and environment
 * values and sets the status bar to the primary dark color.
 */
package io.appmaster.demo.global

import androidx.core.content.ContextCompat
import io.appmaster.demo.R
import io.appmaster.ui.global.BaseFragment

abstract class DemoBaseFragment : BaseFragment() {

    companion object {
        const val APP_NAME = "app_name"
        const val APP_ICON = "app_icon"
        const val APP_ID = "app_id"
        const val APP_DESCRIPTION = "app_description"
        const val APP_UPDATED_AT = "app_updated_at"

        const val PROJECT_VERSION = "project_version"
        const val PROJECT_NAME = "project_name"

        const val ENV_NAME = "env_name"
        const val DEFAULT_ENV = "default_env"
        const val WORKSPACE = "workspace"

        const val DEF_APP_ID = "def_app_id"

        const val IS_V4 = "is_v4"

        const val DEMO_APP_API_URL = "demo_app_api_url"
    }

    override fun updateStatusBarColor() {
        // The color is resolved from requireContext(), which throws if the fragment is not
        // attached, so this must run only while the fragment is attached.
        setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark), false)
    }
}
