/*
 * Hosts a Compose screen inside a fragment. newInstance stores the app name, environment name, app
 * id and API URL as arguments. onCreate installs a DemoEmptyViewModel binding in the Toothpick
 * scope and then injects the fragment. onViewCreated puts EmptyScreenScaffold inside the inflated
 * layout's ComposeView. The back press and the screen's button actions all call the view model.
 */
package io.appmaster.demo.ui.screen.empty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import io.appmaster.demo.R
import io.appmaster.demo.global.DemoBaseFragment
import io.appmaster.demo.ui.component.AppMasterThemeComponent
import io.appmaster.ui.app.BffBackPressedType
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class DemoAppNotPublishedFragment : DemoBaseFragment() {

    /**
     * Filled by the inject call in onCreate, so it is read only after that call.
     */
    internal val viewModel: DemoEmptyViewModel by EagerDelegateProvider(DemoEmptyViewModel::class.java)

    /**
     * Every back press calls exit on the view model and returns TRUE.
     */
    override fun onBackPressed(): BffBackPressedType {
        viewModel.exit()
        return BffBackPressedType.TRUE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model binding must be installed before inject, otherwise the delegate could not
        // be resolved. closeOnViewModelCleared closes this scope when the view model is cleared.
        val targetScope = scope
        ViewModelUtil.installViewModelBinding(targetScope, this, DemoEmptyViewModel::class.java, null)
        targetScope.closeOnViewModelCleared(this).inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onResume() {
        updateStatusBarColor()
        super.onResume()
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must contain a ComposeView with id compose_view, or the !! throws.
        // EmptyScreenScaffold is constructed and then invoked at once with ().
        view.findViewById<ComposeView>(R.id.compose_view)!!.setContent {
            AppMasterThemeComponent {
                EmptyScreenScaffold(
                        fragment = this@DemoAppNotPublishedFragment
                )()
            }
        }
    }

    companion object {
        /**
         * AppNameTitle reads app_name and env_name back, using empty defaults.
         */
        fun newInstance(
                appName: String,
                envName: String,
                appId: String,
                demoAppApiUrl: String
        ): DemoAppNotPublishedFragment = DemoAppNotPublishedFragment().apply {
            // bundleOf holds the two names, and putString adds the id and URL to the same Bundle
            // as plain strings.
            arguments = bundleOf(
                    "app_name" to appName,
                    "env_name" to envName
            ).apply {
                putString("app_id", appId)
                putString("demo_app_api_url", demoAppApiUrl)
            }
        }
    }
}
