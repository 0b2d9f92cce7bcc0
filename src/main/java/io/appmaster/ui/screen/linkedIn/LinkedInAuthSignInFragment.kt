/*
 * Hosts a Compose LinkedIn sign-in screen driven by a server-described module and business
 * process. newInstance packs screen data, module data and the client id into the arguments.
 * onCreate builds the dependency scope and decodes screen params. onViewCreated derives client id,
 * redirect URI and scopes from the module JSON and hands them, with this fragment, to
 * LinkedInSignInContent. That content reports back through registerLinkedIn, which resumes the
 * pending process block with a success result, or through exit, which resumes it as cancelled;
 * both then close the screen through the view model.
 */
package io.appmaster.ui.screen.linkedIn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import io.appmaster.sdk.entity.bps.params.BpsModSocialSignInParams
import io.appmaster.sdk.entity.module.BffModule
import io.appmaster.sdk.entity.module.params.BffModLinkedinSignInParams
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.app.isAppMasterDeveloper
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.continueExecuteBps
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class LinkedInAuthSignInFragment : BaseLinkedInAuthSignInFragment() {

    companion object {
        const val LINKED_IN_AUTHORIZATION_URI = "https://www.linkedin.com/oauth/v2/authorization"

        /**
         * Every value goes into the arguments Bundle, so it is still there after the fragment is
         * recreated; the root type is stored by its jsonName.
         */
        fun newInstance(
            screenData: String,
            moduleData: String,
            screenName: String = "",
            screenRootType: BffScreenRootType = BffScreenRootType.NONE,
            linkedInClientId: String = ""
        ): LinkedInAuthSignInFragment {
            return LinkedInAuthSignInFragment().apply {
                arguments = bundleOf("screen_data" to screenData, "screen_name" to screenName).apply {
                    putString("module_data", moduleData)
                    putString("screen_root_type", screenRootType.jsonName)
                    putString("linked_in_client_id", linkedInClientId)
                }
            }
        }
    }

    /**
     * Resolved from the scope that onCreate installs, so it must not be read before onCreate.
     */
    val viewModel: LinkedInAuthSignInViewModel by inject()
    /**
     * Read from the arguments on each access, falling back to an empty string when the key is
     * absent.
     */
    val moduleDataString: String
        get() = requireArguments().getString("module_data", "")
    val linkedInClientId: String
        get() = requireArguments().getString("linked_in_client_id", "")
    /**
     * Assigned only in onViewCreated, and only if module data decodes; reading it earlier throws.
     */
    lateinit var moduleLinkedInSignIn: BffModule

    override fun onBackPressed(): BffBackPressedType {
        // A screen with root type NONE is closed here: exit reports a cancellation and the method
        // returns TRUE. Any root screen returns FALSE and stays open.
        val consumed = rootScreenType != BffScreenRootType.NONE
        if (!consumed) {
            exit()
        }
        return if (consumed) BffBackPressedType.FALSE else BffBackPressedType.TRUE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model binding must exist before inject, or the viewModel delegate cannot
        // resolve.
        ViewModelUtil.installViewModelBinding(scope, this, LinkedInAuthSignInViewModel::class.java, null)
        scope.closeOnViewModelCleared(this).installModules(
            module {
                // Named String bindings let the view model receive this screen's name and data.
                bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
                bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
            }
        ).inject(
                this
        )
        // Runs after injection so that screenParams is ready before registerLinkedIn or exit reads
        // it.
        viewModel.decodeScreenParams()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.fragment_screen_container,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the module has no params, these defaults reach the Compose content unchanged.
        var clientId = ""
        var redirectUri = ""
        var scopes = "r_liteprofile,r_emailaddress"

        trycatch {
            moduleLinkedInSignIn = viewModel.json.decodeFromString<BffModule>(moduleDataString)
            moduleLinkedInSignIn.params?.let { params ->
                val moduleParams = viewModel.json.decodeFromJsonElement<BffModLinkedinSignInParams>(params)
                // For AppMaster developers, the client id from the arguments replaces the one in
                // the module.
                clientId = if (requireContext().isAppMasterDeveloper()) {
                    linkedInClientId
                } else {
                    moduleParams.clientId
                }
                redirectUri = moduleParams.redirectUrl
                // Each scope is converted with toString and joined by commas with no spaces,
                // matching the default's format.
                scopes = moduleParams.scopes.joinToString(",") { it.toString() }
            }
        }

        view.findViewById<ComposeView>(R.id.container).setContent {
            ThemeComponent(colorTools) {
                // The fragment is passed in so the content can call registerLinkedIn,
                // setLoadingPage and exit.
                LinkedInSignInContent(
                    fragment = this,
                    clientId = clientId,
                    redirectUri = redirectUri,
                    scopes = scopes
                )
            }
        }
    }

    /**
     * Wraps the code in a success result and resumes the current block. Without block data,
     * nothing resumes, but the screen still exits.
     */
    override fun registerLinkedIn(code: String, redirectUri: String) {
        viewModel.screenParams?.currentBlockData?.let { blockData ->
            blockData.params = viewModel.json.encodeToJsonElement(BpsModSocialSignInParams(true, _authCode = code))
            viewModel.continueExecuteBps(blockData)
        }
        viewModel.exit()
    }

    override fun setLoadingPage(isLoading: Boolean) {
        viewModel.setLoadingPage(isLoading)
    }

    override fun onPause() {
        // Visibility is reported to the view model before the superclass pauses.
        viewModel.changeFragmentStatus(false)
        super.onPause()
    }

    override fun onResume() {
        viewModel.changeFragmentStatus(true)
        super.onResume()
    }

    override fun exit() {
        // The cancel path resumes the same block with success false and the error "Cancelled".
        viewModel.screenParams?.currentBlockData?.let { blockData ->
            blockData.params = viewModel.json.encodeToJsonElement(BpsModSocialSignInParams(false, _error = "Cancelled"))
            viewModel.continueExecuteBps(blockData)

        }
        viewModel.exit()
    }
}
