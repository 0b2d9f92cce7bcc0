/*
 * Shows the phone_not_confirmed_desc text and an OK button that restarts navigation at the auth
 * screen. Toothpick supplies the view model and the Cicerone router, and onCreate must inject them
 * before any later callback uses them. Each time the view is created, the view model's
 * logout(false) and clearCache() run. Then a Compose tree is set into the compose_view of
 * fragment_container. Back presses go to the view model's exit() instead.
 */
package io.appmaster.demo.ui.screen.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.github.terrakok.cicerone.Router
import io.appmaster.demo.R
import io.appmaster.demo.Screens
import io.appmaster.demo.global.DemoBaseFragment
import io.appmaster.demo.ui.component.AppMasterThemeComponent
import io.appmaster.ui.app.BffBackPressedType
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class PreconditionFailedFragment : DemoBaseFragment() {

    private val viewModel: PreconditionFailedModel by inject()
    private val router: Router by inject()

    /**
     * Delegates to viewModel.exit() and always returns TRUE, whatever exit() does.
     */
    override fun onBackPressed(): BffBackPressedType {
        viewModel.exit()
        return BffBackPressedType.TRUE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(scope) {
            // The view model type must be bound into the scope before inject(this), or the
            // viewModel delegate has nothing to resolve. closeOnViewModelCleared ties the scope's
            // lifetime to the view model.
            ViewModelUtil.installViewModelBinding(this, this@PreconditionFailedFragment, PreconditionFailedModel::class.java, null)
            closeOnViewModelCleared(this@PreconditionFailedFragment)
        }.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // These run on every view creation, including when the view is rebuilt after the fragment
        // returns from the back stack, and always before the layout is inflated.
        viewModel.logout(false)
        viewModel.clearCache()
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view) {
            // The !! throws if the inflated fragment_container layout has no ComposeView with id
            // compose_view.
            findViewById<ComposeView>(R.id.compose_view)!!.setContent {
                AppMasterThemeComponent {
                    // Padding comes before background, so the outer 16dp band is not painted white
                    // and only the inner area is.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp)
                            .background(Color.White),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(R.string.phone_not_confirmed_desc),
                            modifier = Modifier
                                .padding(top = 32.dp, bottom = 32.dp)
                                .fillMaxWidth(),
                            fontSize = 18.sp,
                            textAlign = TextAlign.Center
                        )

                        // newRootScreen clears the Cicerone back stack and leaves the auth screen
                        // as its only entry, so pressing back cannot return to this screen.
                        Button(
                            onClick = {
                                router.newRootScreen(Screens.AuthScreen())
                            },
                            modifier = Modifier
                                .padding(top = 32.dp)
                                .fillMaxWidth()
                        ) {
                            Text("OK", modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp))
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Takes no arguments, so the fragment is created without a Bundle of arguments.
         */
        fun newInstance() = PreconditionFailedFragment()
    }

}
