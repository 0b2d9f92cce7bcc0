/*
 * Hosts a barcode scanner screen whose Compose content is built by BarcodeScannerContent, with
 * state and actions coming from an injected BarcodeScannerScreenViewModel. onCreate installs the
 * view-model binding and screen bindings before injection, and onCreateView starts loading and
 * collects back-press and scanner-action flows. Those actions resume or pause the shared
 * barcodeView. onResume forces portrait orientation and onPause restores the saved orientation and
 * pauses the camera.
 */
package io.appmaster.ui.screen.barcode_scanner

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.onDestroy
import io.appmaster.ui.global.onResume
import io.appmaster.ui.global.onShake
import io.appmaster.ui.global.onSuspended
import io.appmaster.ui.util.ViewfinderView
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class BarcodeScannerScreenFragment : BaseFragment(), DecoratedBarcodeView.TorchListener {

    companion object {

        /**
         * Stores the root type in the arguments bundle by its jsonName, not the enum. It also sets
         * isRootScreen directly, so that field is true for any root type other than NONE.
         */
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreenRootType = BffScreenRootType.NONE,
            hideNavbar: Boolean = false
        ) = BarcodeScannerScreenFragment().apply {
            arguments = bundleOf(
                "screen_data" to screenData,
                "screen_name" to screenName,
                "screen_root_type" to screenRootType.jsonName,
                "hide_navbar" to hideNavbar
            )
            this.isRootScreen = screenRootType != BffScreenRootType.NONE
        }
    }

    val viewModel: BarcodeScannerScreenViewModel by inject()

    var isRootScreen = false

    /**
     * Both views are held nullably, so every call on them uses a safe call. Calls made while they
     * are unset or after the view is destroyed are skipped.
     */
    var barcodeView: DecoratedBarcodeView? = null
    var viewfinder: ViewfinderView? = null

    private var savedOrientation: Int? = null

    /**
     * For a non-root screen (rootScreenType NONE), this calls viewModel.exit() and returns TRUE.
     * For a root screen it returns FALSE without calling exit. The lambda parameter shadows the
     * isRootScreen field, and the field itself is not read here.
     */
    override fun onBackPressed() = if ((rootScreenType != BffScreenRootType.NONE).also { isRootScreen ->
        if (!isRootScreen) {
            viewModel.exit()
        }
    }.not()) BffBackPressedType.TRUE else BffBackPressedType.FALSE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel binding must be installed before inject(this) so the delegated viewModel
        // resolves to a lifecycle-retained instance. closeOnViewModelCleared ties the scope's
        // lifetime to that ViewModel.
        ViewModelUtil.installViewModelBinding(scope, this, BarcodeScannerScreenViewModel::class.java, null)
        scope.closeOnViewModelCleared(this).installModules(module {
            bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
            bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
        }).inject(this)
    }

    @SuppressLint("UnusedMaterialScaffoldPaddingParameter")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        viewModel.loadData()
        viewModel.subscribeScreen()

        initSensor {
            viewModel.onShake()
        }

        // launchWhenStarted on the view lifecycle scope ties collection to this view instance, so
        // a recreated view starts fresh collectors.
        viewModel.onBackPressed
            .onEach {
                if (it) {
                    CoreApplication.INSTANCE?.onBackPressed(
                        viewModel.screenKey,
                        viewModel.screenParams?.screenType
                    )
                }
            }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        viewModel.barcodeScannerAction
            .onEach {
                when (it.action) {
                    // Only these two actions are handled; any other action type is ignored.
                    BffActionType.BARCODE_SCANNER_START -> barcodeView?.resume()
                    BffActionType.BARCODE_SCANNER_STOP -> barcodeView?.pause()
                    else -> {}
                }
            }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        return getContainerView(inflater, container).apply {
            findViewById<ComposeView>(R.id.container)
                .setContent {
                    ThemeComponent(colorTools) {
                        BarcodeScannerContent(this@BarcodeScannerScreenFragment)
                    }
                }
        }
    }

    override fun onDestroy() {
        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing these references stops the fragment, which can outlive its view, for example on
        // the back stack, from holding destroyed views.
        barcodeView = null
        viewfinder = null
    }

    override fun onTorchOn() {
    }

    override fun onTorchOff() {
    }

    private fun hasFlash() =
        requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    var permissionLauncher: ActivityResultLauncher<String>? = null

    init {
        // Registration runs in the constructor, so the launcher exists before the fragment reaches
        // the created state.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) {
        }
    }

    override fun onPause() {
        // This restores the orientation captured in onResume. It is null until the first resume,
        // so nothing is restored before that.
        savedOrientation?.let {
            requireActivity().requestedOrientation = it
        }
        viewModel.onSuspended()
        viewModel.changeFragmentStatus(false)
        barcodeView?.pause()
        super.onPause()
    }

    /**
     * The orientation must be saved before portrait is forced, or onPause would restore portrait.
     * The camera is not resumed here; only a BARCODE_SCANNER_START action resumes barcodeView.
     */
    override fun onResume() {
        savedOrientation = requireActivity().requestedOrientation
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        viewModel.onResume()

        viewModel.changeFragmentStatus(true)
        super.onResume()
    }

}
