/*
 * Hosts the signature pad screen: it packs screen data into arguments, wires its view model
 * through the fragment's Toothpick scope and renders Compose content. onCreate injects and decodes
 * screen data first, then reads the input key from the query params. The save action depends on
 * that key. While resumed, the activity is locked to portrait and the view model is marked active;
 * onPause restores the earlier orientation and clears that flag.
 */
package io.appmaster.ui.screen.signaturepad

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import io.appmaster.sdk.entity.trigger.params.BffSignaturePadQueryParams
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import kotlinx.serialization.json.decodeFromJsonElement
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class SignaturePadFragment : BaseFragment() {
    val viewModel: SignaturePadViewModel by EagerDelegateProvider(SignaturePadViewModel::class.java)

    /**
     * Set in onCreate from the decoded query params; stays null when the screen params carry none,
     * which makes saving a no-op.
     */
    var inputKey: String? = null
    /**
     * Orientation the activity had before onResume forced portrait, so onPause can put it back.
     */
    private var savedOrientation: Int? = null

    companion object {
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreens.BffScreenRootType = BffScreens.BffScreenRootType.NONE
        ): SignaturePadFragment =
            SignaturePadFragment().apply {
                // Screen data and name go into the arguments bundle, and the root type is stored
                // by its JSON name.
                arguments = bundleOf("screen_data" to screenData, "screen_name" to screenName)
                    .apply { putString("screen_root_type", screenRootType.jsonName) }
            }
    }

    override fun onBackPressed(): BffBackPressedType {
        // On a root screen, back returns FALSE without exiting; any other screen exits through the
        // view model and returns TRUE.
        val isRootScreen = rootScreenType != BffScreens.BffScreenRootType.NONE

        if (!isRootScreen) {
            viewModel.exit()
        }
        return if (isRootScreen) BffBackPressedType.FALSE else BffBackPressedType.TRUE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragmentScope = scope
        // Installed before inject(this) so the viewModel delegate resolves from this scope; the
        // scope is closed when the view model is cleared.
        ViewModelUtil.installViewModelBinding(fragmentScope, this, SignaturePadViewModel::class.java, null)
        fragmentScope.closeOnViewModelCleared(this)
            .installModules(
                module {
                    bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
                    bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
                }
            ).inject(this)
        // Runs before screenParams is read below, since those params come from the decoded screen
        // data.
        viewModel.decodeScreenData(null)
        trycatch {
            val screenParams = viewModel.screenParams
            val queryParams = screenParams?.queryParams
            if (queryParams != null) {
                inputKey = viewModel.json.decodeFromJsonElement<BffSignaturePadQueryParams>(queryParams).inputKey
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = getContainerView(inflater, container)

        val composeView = rootView.findViewById<ComposeView>(R.id.container)

        composeView.setContent {
            ThemeComponent(colorTools) {
                SignaturePadSnackbarContent(this@SignaturePadFragment)()
            }
        }
        return rootView
    }

    override fun onPause() {
        savedOrientation?.let {
            requireActivity().requestedOrientation = it
        }
        viewModel.changeFragmentStatus(value = false)
        super.onPause()
    }

    override fun onResume() {
        savedOrientation = requireActivity().requestedOrientation
        // The previous orientation was saved on the line above, so this lock can be undone in
        // onPause.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        viewModel.changeFragmentStatus(value = true)
        super.onResume()
    }
}
