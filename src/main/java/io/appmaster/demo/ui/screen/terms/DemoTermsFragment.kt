/*
 * Hosts the terms screen. It injects its view model through Toothpick, inflates a container layout
 * that holds a ComposeView, and fills that view with TermsScreenContent inside the app theme. The
 * terms text is a fixed markup string that is exposed read-only. The view model must be bound and
 * injected in onCreate before onViewCreated reads it. A back press exits through the view model.
 */
package io.appmaster.demo.ui.screen.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import io.appmaster.demo.R
import io.appmaster.demo.global.DemoBaseFragment
import io.appmaster.demo.ui.component.AppMasterThemeComponent
import io.appmaster.ui.app.BffBackPressedType
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class DemoTermsFragment : DemoBaseFragment() {
    /**
     * Filled by the inject call in onCreate, so it must not be read before then.
     */
    internal val viewModel: DemoTermsViewModel by inject()

    /**
     * Raw string with HTML heading and <br/> tags. Its blank lines and asterisks stay as literal
     * characters, and it is reachable only through termsOfSertive.
     */
    private val termsText = """<h1>Examplesoft Preview App - Data Usage and Privacy Disclaimer</h1>
Welcome to Examplesoft Preview, a tool designed to assist you in previewing mobile applications developed in Examplesoft Builder.

<h3>Permissions & Data Usage:</h3>
Examplesoft Preview requires extensive permissions to access various features of your device. Due to the real-time nature of app development and the unpredictable requirements of different projects, our application necessitates broad access. This is essential to accommodate any functionality that your developed app might require, including but not limited to file access, device information retrieval, and many other features. The Examplesoft Preview app does not access any permitted features by itself but only as required by the logic of your application during its preview.
Despite this broad permission requirement, we assure you that Examplesoft Preview will only use the permissions necessary for its functioning based on the specific needs of the app you are developing. The data collected by Examplesoft includes:<br/><br/>

* Your login credentials (if signed in).<br/>
* Your first and last name.<br/>
* Metrics about your device (e.g., model, OS version).<br/>
* Application performance metrics, including screen loading times and error reports.<br/>

<h3>Developer Data Collection:</h3>
As a developer, you may build your application in a way that it collects additional data through the apps you are developing. This data collection is beyond the scope of Examplesoft's access and falls entirely under your responsibility. We encourage you to adhere to best practices for data privacy and protection, compliant with Google Play Policies.

<h3>Usage Limitations:</h3>
The Examplesoft Preview app is intended for previewing and debugging applications created by you or your team only. It is not a substitute for the regular application publication process on the Google Play Market.

<h3>Commitment to Privacy:</h3>
Your privacy is our priority. We commit to handling your data responsibly and in accordance with all relevant privacy laws and regulations.

<h3>Consent and Agreement:</h3>
By using Examplesoft Preview, you acknowledge that you have read and agreed to this disclaimer. You understand your responsibilities as a developer and agree to use the app within the outlined terms."""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers DemoTermsViewModel in scope so the injection on the next line can resolve it.
        // Reversing these two lines would inject before the binding exists.
        ViewModelUtil.installViewModelBinding(scope, this, DemoTermsViewModel::class.java, null)
        // Ties the scope's lifetime to the view model being cleared, then injects this fragment's
        // fields, including viewModel.
        scope.closeOnViewModelCleared(this).inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once for each view creation and passed in as a plain Boolean. The composition does
        // not see later changes to the flag until the view is recreated.
        val termsAccepted = viewModel.demoInteractor.hasTermsAccepted

        // The !! throws if the inflated layout has no compose_view.
        view.findViewById<ComposeView>(R.id.compose_view)!!.setContent {
            AppMasterThemeComponent {
                TermsScreenContent(this@DemoTermsFragment, termsAccepted)
            }

        }
    }

    override fun onResume() {
        // The status bar color is updated before the superclass resume logic runs.
        updateStatusBarColor()
        super.onResume()
    }

    /**
     * Inflated without attaching to the container; the fragment manager attaches the returned view
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_container, container, false)


    override fun onBackPressed(): BffBackPressedType {
        // Back presses never fall through to default handling: exit is delegated to the view model
        // and TRUE is always returned.
        viewModel.exit()
        return BffBackPressedType.TRUE
    }

    /**
     * Read-only accessor that returns the same fixed terms string on every call.
     */
    val termsOfSertive: String
        get() = termsText
}
