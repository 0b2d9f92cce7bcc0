/*
 * Shows a breadcrumbs screen in Compose, backed by a BreadcrumbsScreenViewModel taken from a
 * Toothpick scope. The companion factory stores the screen data, name and root type as arguments.
 * onCreate binds the view model and the named screen strings into the scope, then injects.
 * onCreateView starts the view model's event subscription and load and forwards its back events to
 * CoreApplication, while onViewCreated renders whatever Ready screen the state holds and starts
 * the route at most once per fragment.
 */
package io.appmaster.ui.screen.breadcrumbs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.ComposeView
import io.appmaster.sdk.entity.screen.ScreenState
import androidx.lifecycle.lifecycleScope
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.onStart
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class BreadcrumbsScreenFragment : BaseFragment() {

    private val viewModel: BreadcrumbsScreenViewModel by inject()

    override fun onBackPressed(): BffBackPressedType {
        val isRootRoute = rootScreenType != BffScreenRootType.NONE
        // A non-root screen (root type NONE) asks the view model to exit and reports the press as
        // handled with TRUE; a root screen returns FALSE and does nothing else.
        if (!isRootRoute) viewModel.exit()
        return if (!isRootRoute) BffBackPressedType.TRUE else BffBackPressedType.FALSE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewModelUtil.installViewModelBinding(scope, this, BreadcrumbsScreenViewModel::class.java, null)
        // The scope closes when the view model is cleared; the two strings are bound under the
        // ScreenName and ScreenData qualifiers.
        scope.closeOnViewModelCleared(this).installModules(module {
            bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
            bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
        }).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel.subscribeToEventBus()
        viewModel.loadData()
        // Collected on the view lifecycle's scope while started, so a destroyed view stops
        // listening; only true values trigger the global back handling, with a null screen type
        // when screenParams is null.
        viewModel.onBackPressed.onEach { isBack ->
            if (isBack) {
                CoreApplication.INSTANCE?.onBackPressed(viewModel.screenKey, viewModel.screenParams?.screenType)
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        return getContainerView(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val startTime = System.currentTimeMillis()

        val composeView: ComposeView = view.findViewById(R.id.container)
        // Reading the state's value during composition makes the content recompose when it
        // changes; any state other than Ready draws nothing.
        composeView.setContent {
            ThemeComponent(colorTools) {
                // The breadcrumbs widget, then the screen's items.
                (viewModel.screenStateLiveData.value as? ScreenState.Ready)?.data?.let { screen ->
                    Column {
                        widgetRender.Render(widgetWrapper = screen.breadcrumbs, viewModel = viewModel)
                        screen.items.forEach { widgetRender.Render(widgetWrapper = it, viewModel = viewModel) }
                    }
                }
            }
        }

        // The measured duration covers only the setContent call above.
        viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
        // isRouteLoaded stays true across view recreation, so onStart runs at most once per
        // fragment, and only after the view model holds both data and model.
        if (!isRouteLoaded && viewModel.isDataAndModelNotNull()) {
            isRouteLoaded = true
            viewModel.onStart()
        }
    }

    companion object {
        fun newInstance(
            screenData: String,
            screenName: String,
            screenRootType: BffScreenRootType = BffScreenRootType.NONE
        ): BreadcrumbsScreenFragment {
            val fragment = BreadcrumbsScreenFragment()
            fragment.arguments = Bundle().apply {
                putString("screen_data", screenData)
                putString("screen_name", screenName)
                putString("screen_root_type", screenRootType.jsonName)
            }
            return fragment
        }
    }
}
