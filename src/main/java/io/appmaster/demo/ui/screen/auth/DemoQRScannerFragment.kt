/*
 * Shows a QR login scanner: a Compose screen hosted in an inflated container layout that asks for
 * camera permission when it is missing and shows an error dialog while the shared error flag is
 * set. The flash, overlay and error states are created once here and passed to both the bottom
 * overlay and the scan content, so either can change what the other shows. While resumed, the
 * screen forces portrait and restores the previous orientation on pause. isValidLink checks a
 * link's host against the current environment, and DemoMagicLink is the shape a scanned payload
 * decodes into.
 */
package io.appmaster.demo.ui.screen.auth

import io.appmaster.sdk.base.SDK
import java.net.URI
import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import io.appmaster.demo.R
import io.appmaster.demo.global.DemoBaseFragment
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.isProd
import io.appmaster.ui.app.isStag
import io.appmaster.ui.util.ViewfinderView
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class DemoQRScannerFragment : DemoBaseFragment(), DecoratedBarcodeView.TorchListener {
    /**
     * Filled by inject(this) in onCreate, so it must not be read before onCreate has run.
     */
    val viewModel: DemoAuthViewModel by EagerDelegateProvider(DemoAuthViewModel::class.java)
    var barcodeView: DecoratedBarcodeView? = null
    var viewfinderView: ViewfinderView? = null
    private var savedOrientation: Int? = null
    /**
     * Built with the shared CONFIG, so keys that the target class does not declare are skipped
     * instead of failing the decode.
     */
    val json = Json(builderAction = CONFIG)

    /**
     * Every field defaults to null, so a missing key decodes to null rather than throwing, and
     * isValid then rejects the result.
     */
    @Serializable
    data class DemoMagicLink(
        val key: String? = null,
        @SerialName("auth_addr") val authAddr: String? = null,
        @SerialName("valid_till") val validTill: String? = null
    ) {
        // Checks only for null: {"key":"","auth_addr":"","valid_till":""} passes, while a payload
        // without valid_till fails.
        fun isValid(): Boolean = (key != null && authAddr != null && validTill != null)
    }

    /**
     * Accepts the text only when it parses as a URI whose host is the environment's host or one of
     * its subdomains. In a build that is neither staging nor production, and with no endpoint
     * setting, every link is rejected.
     */
    fun isValidLink(link: String): Boolean {
        val expectedHost = (
            when {
                // The endpoint setting points the app at another server: its links are taken the same way.
                System.getProperty(SDK.ENDPOINT_PROPERTY) != null -> URI(SDK.baseEndpoint).host
                requireContext().isStag() -> "staging.example"
                requireContext().isProd() -> "live.example"
                else -> return false
            }
        )
        // A malformed link throws inside runCatching, and an opaque link such as "mailto:a@b" has
        // no host; both give false.
        val host = runCatching { URI(link).host }.getOrNull()?.lowercase() ?: return false
        return host == expectedHost.lowercase() || host.endsWith("." + expectedHost.lowercase())
    }

    /**
     * Reports only whether the device declares a camera flash feature.
     */
    fun hasFlash(): Boolean =
        requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentScope = scope
        // The ViewModel binding must be in the fragment scope before inject(this) resolves the
        // delegate; the scope closes once that ViewModel is cleared.
        ViewModelUtil.installViewModelBinding(fragmentScope, this, DemoAuthViewModel::class.java, null)
        fragmentScope.closeOnViewModelCleared(this).inject(this)
    }

    @SuppressLint("UnusedMaterialScaffoldPaddingParameter")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_container, container, false).apply {
            findViewById<ComposeView>(R.id.compose_view)!!.setContent {
                // These remembered states survive recomposition and are shared by the overlay, the
                // scan content and the dialog.
                val flash = remember { mutableStateOf(false) }
                val overlayVelocity = remember { mutableStateOf(false) }
                val error = remember { mutableStateOf(false) }
                // Runs during composition, and the launcher's result callback is empty, so nothing
                // in this fragment reacts to the answer.
                if (ContextCompat.checkSelfPermission(
                        requireActivity().applicationContext,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionLauncher?.launch(Manifest.permission.CAMERA)
                }

                if (error.value) {
                    // Any dismissal or the OK action clears the flag, which removes the dialog on
                    // the next composition.
                    Dialog(onDismissRequest = { error.value = false }) {
                        AlertDialog(
                            title = "Invalid QR-Scan",
                            message = "Scanned QR-Code envelope is not valid for login",
                            onAction = { error.value = false },
                            onDismissRequest = { error.value = false },
                            actionText = "OK"
                        )
                    }
                }
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    bottomBar = {
                        QRScannerOverlayContent(overlayVelocity, this@DemoQRScannerFragment)()
                    },
                    content = {
                        QrScanContent(
                            this@DemoQRScannerFragment,
                            flash, overlayVelocity, error
                        )(it)
                    }
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the view references are dropped here.
        barcodeView = null
        viewfinderView = null
    }

    /**
     * The torch callbacks are required by TorchListener and do nothing here.
     */
    override fun onTorchOn() {}
    override fun onTorchOff() {}

    override fun onBackPressed(): BffBackPressedType {
        // Every back press asks the ViewModel to exit and reports the press with TRUE.
        viewModel.exit()
        return BffBackPressedType.TRUE
    }

    override fun onPause() {
        // Stays null until the first onResume, so an earlier pause leaves the orientation
        // unchanged.
        savedOrientation?.let {
            requireActivity().requestedOrientation = savedOrientation!!
        }
        barcodeView?.pause()
        super.onPause()
    }

    override fun onResume() {
        // The current orientation must be saved before portrait is forced, or onPause would
        // restore portrait.
        savedOrientation = requireActivity().requestedOrientation
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        updateStatusBarColor()
        super.onResume()
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, before any lifecycle callback.
     */
    private val permissionLauncher: ActivityResultLauncher<String>? =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {}


}
