/*
 * Hosts the sign-in screen as a fragment whose container layout holds a Compose view filled with
 * the auth screen content. In onCreate it binds DemoAuthViewModel into the fragment's DI scope and
 * then injects the fragment, which fills the delegated viewModel and router fields. The scope
 * closes when that view model is cleared. Back presses go to the view model's exit. A composable
 * draws the bordered social sign-in icon button.
 */
package io.appmaster.demo.ui.screen.auth

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.github.terrakok.cicerone.Router
import io.appmaster.demo.R
import io.appmaster.demo.global.DemoBaseFragment
import io.appmaster.demo.ui.component.AppMasterThemeComponent
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.util.bffBorder
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class DemoAuthFragment : DemoBaseFragment() {
    private val viewModel: DemoAuthViewModel by EagerDelegateProvider(DemoAuthViewModel::class.java)
    val router: Router by EagerDelegateProvider(Router::class.java)

    override fun onBackPressed(): BffBackPressedType {
        viewModel.exit()
        return BffBackPressedType.TRUE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding has to be installed before inject, so the viewModel delegate resolves to the
        // ViewModel-backed instance.
        ViewModelUtil.installViewModelBinding(scope, this, DemoAuthViewModel::class.java, null)
        scope.closeOnViewModelCleared(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflated layout must contain a ComposeView with id compose_view, because
        // onViewCreated finds it with !! and throws if it is missing.
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onResume() {
        updateStatusBarColor()
        super.onResume()
    }

    @SuppressLint("CoroutineCreationDuringComposition")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Show Compose Content
        view.findViewById<ComposeView>(R.id.compose_view)!!.setContent {
            AppMasterThemeComponent {
                DemoAuthScreenContent(
                    authFragment = this@DemoAuthFragment
                )
            }
        }
    }

    // Bordered icon button for signing in through a social network
    @Composable
    internal fun SocialNetworkAuthButton(iconRes: Int, modifier: Modifier) {
        // The same 8-point size is passed four times as the border's size list. Because padding
        // comes after bffBorder, the 32dp horizontal and 11dp vertical padding fall inside the
        // border, around the icon.
        val size = BffSize(8, BffUnit.POINT)
        Image(
            painter = painterResource(iconRes),
            contentDescription = "",
            modifier = modifier
                .bffBorder(
                    1,
                    "#263C3C43",
                    ColorTools.FallbackColor.PRIMARY,
                    colorTools,
                    listOf(size, size, size, size)
                )
                .padding(horizontal = 32.dp, vertical = 11.dp)
        )
    }
}
