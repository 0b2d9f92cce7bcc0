/*
 * Runs the login screen. In onCreate the fragment gets DemoAuthViewModel and Router from its
 * Toothpick scope. It inflates a container layout, and in onViewCreated it creates a
 * CredentialManager and fills the ComposeView with DemoAuthLoginScreenContent, passing itself in.
 * getPasskeyCredential asks the credential manager for a public-key credential and turns every
 * failure into a reset of the passkey state, an error sent to the view model and a null result.
 * credentialManager is set only in onViewCreated, so passkey requests must come after the view
 * exists.
 */
package io.appmaster.demo.ui.screen.auth

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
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
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPublicKeyCredentialOption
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

class DemoAuthLoginFragment : DemoBaseFragment() {
    /**
     * Filled by the inject(this) call in onCreate, after the view model binding is installed.
     */
    val viewModel: DemoAuthViewModel by EagerDelegateProvider(DemoAuthViewModel::class.java)
    val router: Router by EagerDelegateProvider(Router::class.java)
    /**
     * Assigned in onViewCreated; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var credentialManager: CredentialManager

    @Composable
    internal fun SocialNetworkAuthButton(iconRes: Int, mainModifier: Modifier) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = "",
            modifier = mainModifier
                .bffBorder(
                    1,
                    "#263C3C43",
                    ColorTools.FallbackColor.PRIMARY,
                    colorTools,
                    listOf(
                        BffSize(8, BffUnit.POINT),
                        BffSize(8, BffUnit.POINT),
                        BffSize(8, BffUnit.POINT),
                        BffSize(8, BffUnit.POINT)
                    )
                ).padding(horizontal = 32.dp, vertical = 11.dp)
        )
    }


    /**
     * Both failure paths end the same way: passkey state false, the exception forwarded to
     * viewModel.error, and null returned. Callers must therefore read null as "no credential"
     * rather than expect an exception.
     */
    suspend fun getPasskeyCredential(requestJson: String): GetCredentialResponse? {
        val getPasskeyOption = GetPublicKeyCredentialOption(requestJson)

        try {
            // Prepare the request ahead of time where the platform supports it
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                credentialManager.prepareGetCredential(GetCredentialRequest(listOf(getPasskeyOption)))
            }
        } catch (e: Exception) {
            viewModel.setPasskeyState(false)
            viewModel.error(e)
            return null
        }

        return try {
            // Suspends until the system credential UI finishes; requireActivity() throws if the
            // fragment is no longer attached.
            credentialManager.getCredential(
                requireActivity(),
                GetCredentialRequest(listOf(getPasskeyOption))
            )

        } catch (e: Exception) {
            viewModel.setPasskeyState(false)
            viewModel.error(e)
            null
        }
    }

    fun openForgotPasswordPage() {
        // ACTION_VIEW lets whichever installed app handles the URI open it; startActivity throws
        // ActivityNotFoundException if none can.
        val intent = Intent(Intent.ACTION_VIEW)
        val url = "https://studio.example/auth/restore"
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    override fun onBackPressed(): BffBackPressedType {
        // Every back press leaves through the view model, whatever state the screen is in.
        viewModel.exit()
        return BffBackPressedType.TRUE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before inject runs so the view model delegate resolves to the
        // instance tied to this fragment; the scope is then closed when that view model is
        // cleared.
        ViewModelUtil.installViewModelBinding(scope, this, DemoAuthViewModel::class.java, null)
        scope.closeOnViewModelCleared(this).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_container, container, false)

    override fun onResume() {
        // The colour is reapplied on every resume, not just the first showing.
        updateStatusBarColor()
        super.onResume()
    }

    @SuppressLint("CoroutineCreationDuringComposition")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new manager is made for each new view, so it always uses the current activity after
        // recreation.
        credentialManager = CredentialManager.create(requireActivity())
        view.findViewById<ComposeView>(R.id.compose_view)!!.setContent {
            AppMasterThemeComponent {
                // The composable receives the fragment itself and can reach its public members
                // through it.
                DemoAuthLoginScreenContent(
                    loginFragment = this@DemoAuthLoginFragment,
                )
            }
        }
    }

}
