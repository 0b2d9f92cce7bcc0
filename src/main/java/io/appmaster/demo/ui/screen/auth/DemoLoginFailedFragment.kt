/*
 * Shows the failed-login screen with the same setup as the login screen. In onCreate it gets
 * DemoAuthViewModel and Router from its Toothpick scope, inflates the container layout and, once
 * the view exists, renders LoginFailedContent into its ComposeView. Back presses call the view
 * model's exit.
 */
package io.appmaster.demo.ui.screen.auth

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.github.terrakok.cicerone.Router
import io.appmaster.demo.R
import io.appmaster.demo.global.DemoBaseFragment
import io.appmaster.demo.ui.component.AppMasterThemeComponent
import io.appmaster.ui.app.BffBackPressedType
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class DemoLoginFailedFragment : DemoBaseFragment() {
    private val viewModel: DemoAuthViewModel by EagerDelegateProvider(DemoAuthViewModel::class.java)
    val router: Router by EagerDelegateProvider(Router::class.java)

    override fun onBackPressed(): BffBackPressedType {
        // Back always exits through the view model rather than returning to the login form.
        viewModel.exit()
        return BffBackPressedType.TRUE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Installed before inject so the delegated view model resolves, and the scope closes when
        // that view model is cleared.
        ViewModelUtil.installViewModelBinding(scope, this, DemoAuthViewModel::class.java, null)
        scope.closeOnViewModelCleared(this).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_container, container, false)

    override fun onResume() {
        updateStatusBarColor()
        super.onResume()
    }

    @SuppressLint("CoroutineCreationDuringComposition")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ComposeView>(R.id.compose_view)!!.setContent {
            AppMasterThemeComponent {
                // LoginFailedContent returns a function value that is invoked straight away to
                // emit the screen.
                LoginFailedContent(fragment = this)()
            }
        }
    }
}
