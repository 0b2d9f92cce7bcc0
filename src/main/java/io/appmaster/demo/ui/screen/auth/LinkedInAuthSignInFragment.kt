/*
 * Shows the LinkedIn sign-in screen in Compose and hands every callback from the base fragment to
 * its view model. onCreate binds and injects the view model before any other lifecycle step uses
 * it. onViewCreated then puts the Compose content into the inflated container.
 */
package io.appmaster.demo.ui.screen.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import io.appmaster.demo.R
import io.appmaster.demo.ui.component.AppMasterThemeComponent
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.screen.linkedIn.BaseLinkedInAuthSignInFragment
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class LinkedInAuthSignInFragment : BaseLinkedInAuthSignInFragment() {
    companion object {

        const val LINKED_IN_REDIRECTION_URI: String = "https://studio.example/auth/login"

        fun newInstance() : LinkedInAuthSignInFragment = LinkedInAuthSignInFragment()

    }
    /**
     * The eager delegate is filled when inject runs in onCreate, and the overrides below depend on
     * it being set by then.
     */
    val viewModel: LinkedInAuthSignInViewModel by EagerDelegateProvider(LinkedInAuthSignInViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is installed before inject so that the injected instance belongs to this
        // fragment's view model. The scope then closes when that view model is cleared.
        ViewModelUtil.installViewModelBinding(scope, this, LinkedInAuthSignInViewModel::class.java, null)
        scope.closeOnViewModelCleared(this).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onResume() {
        // The status bar colour is set before the base class's onResume runs.
        updateStatusBarColor()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inflated layout must contain compose_view, or the !! throws.
        val containerLayout = view.findViewById<ComposeView>(R.id.compose_view)!!
        containerLayout.setContent {
            AppMasterThemeComponent {
                // LinkedInSignInContent returns a composable function, and the extra () calls it
                // right away inside the theme.
                LinkedInSignInContent(this@LinkedInAuthSignInFragment)()
            }
        }
    }

    override fun onBackPressed(): BffBackPressedType {
        exit()
        // Returns TRUE after passing the exit to the view model.
        return BffBackPressedType.TRUE
    }

    override fun exit() {
        viewModel.exit()
    }

    /**
     * Passes the authorization code and redirect URI to the view model unchanged.
     */
    override fun registerLinkedIn(code: String, redirectUri: String) {
        viewModel.registerLinkedIn(code, redirectUri)
    }

    override fun setLoadingPage(isLoading: Boolean) {
        viewModel.setLoadingPage(isLoading)
    }
}
