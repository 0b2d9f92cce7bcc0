/*
 * Hosts the barcode-scanner screen: the fragment builds its dependency scope, draws a Compose
 * scaffold and passes lifecycle events and scan outcomes to ModBarcodeScannerScreenViewModel. The
 * scaffold gets the fragment itself, so it can reach the nullable barcodeView and viewfinderView
 * fields, which onDestroyView clears so they never outlive the view. Injection in onCreate must
 * come before any use of viewModel. onResume saves the activity's orientation and locks portrait,
 * and onPause puts the saved value back.
 */
package io.appmaster.ui.screen.mod_barcode_scanner

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.onDestroy
import io.appmaster.ui.global.onResume
import io.appmaster.ui.global.onSuspended
import io.appmaster.ui.util.ViewfinderView
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class ModBarcodeScannerScreenFragment : BaseFragment(), DecoratedBarcodeView.TorchListener {
    val viewModel: ModBarcodeScannerScreenViewModel by inject()

    var barcodeView: DecoratedBarcodeView? = null
    var viewfinderView: ViewfinderView? = null
    private var savedOrientation: Int? = null
    private var isRootScreen: Boolean = false

    /**
     * Registered as a field initializer, so it exists before the fragment is created. A grant just
     * closes the dialog; a denial offers a yes/no dialog whose cancel reports an empty, successful
     * result, and in the view model that also exits the screen.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        hideDialog()
        if (isGranted) {
            return@registerForActivityResult
        }
        showDialogYesNo(
            message = colorTools.errorCameraPermissionDenied,
            okBtnText = colorTools.errorActionShowToUser,
            cancelBtnText = colorTools.errorActionShowToUserCancel,
            onCancel = {
                viewModel.onBarcodeScannerResult("")
            }
        )
    }

    /**
     * Checks whether the device has a camera flash at all, not whether the torch is on.
     */
    fun hasFlash(): Boolean =
        requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    /**
     * When the viewfinder exists but has found nothing, it reports empty text with success false,
     * so the process goes on without the view model exiting. A null viewfinderView fails the false
     * check and reports nothing. Only a non-root screen calls exit and returns TRUE.
     */
    override fun onBackPressed(): BffBackPressedType {
        if (viewfinderView?.isDetected == false) {
            viewModel.onBarcodeScannerResult("", false)
        }
        val hasRootScreen = rootScreenType != BffScreenRootType.NONE
        if (!hasRootScreen) viewModel.exit()
        return if (hasRootScreen) {
            BffBackPressedType.FALSE
        } else {
            BffBackPressedType.TRUE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scope = this.scope
        // The view-model binding must be installed in the scope before inject(this), or the
        // viewModel delegate cannot resolve. screenName and screenData are bound under qualifiers
        // so injected code can read them.
        ViewModelUtil.installViewModelBinding(scope, this, ModBarcodeScannerScreenViewModel::class.java, null)
        scope.closeOnViewModelCleared(this).installModules(
            module {
                bind<String>().withName(ScreenName::class.java).toInstance(screenName)
                bind<String>().withName(ScreenData::class.java).toInstance(screenData)
            }
        ).inject(this)

        // Runs after injection, because viewModel is only usable once inject(this) has finished.
        viewModel.decodeScreenData(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = getContainerView(inflater, container)
        val composeView = view.findViewById<ComposeView>(R.id.container)

        // The whole screen is drawn in Compose and themed from the fragment's colorTools.
        composeView.setContent {
            ThemeComponent(colorTools) {
                ScannerScaffold(fragment = this@ModBarcodeScannerScreenFragment)
            }
        }

        return view
    }

    override fun onDestroy() {
        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the view references stops the toggle and the back handler from touching a
        // destroyed scanner view.
        barcodeView = null
        viewfinderView = null
    }

    override fun onPause() {
        // Puts back whatever orientation onResume saved, so the portrait lock stays on this screen
        // only.
        savedOrientation?.let { requireActivity().requestedOrientation = it }
        viewModel.onSuspended()
        viewModel.changeFragmentStatus(false)
        // Falls back to unspecified orientation only if onResume never stored a value.
        if (savedOrientation == null) requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        barcodeView?.pause()
        super.onPause()
    }

    override fun onResume() {
        // Saved before portrait is forced, so onPause restores the activity's own setting rather
        // than portrait.
        savedOrientation = requireActivity().requestedOrientation
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        viewModel.onResume()
        viewModel.changeFragmentStatus(true)
        super.onResume()
    }

    /**
     * Torch callbacks do nothing; TorchToggleAction keeps the torch's icon state itself.
     */
    override fun onTorchOn() {
        // PASS
    }

    override fun onTorchOff() {
        // PASS
    }

    companion object {
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreenRootType = BffScreenRootType.NONE
        ): ModBarcodeScannerScreenFragment {
            return ModBarcodeScannerScreenFragment().apply {
                arguments = bundleOf(
                    "screen_data" to screenData,
                    "screen_name" to screenName
                ).apply {
                    putString("screen_root_type", screenRootType.jsonName)
                }
                // isRootScreen is set only on this instance, not written into the arguments
                // bundle.
                isRootScreen = screenRootType != BffScreenRootType.NONE
            }
        }
    }
}
