/*
 * Hosts the geo picker screen as a fragment whose Compose content is GeoPickerScreenContent, which
 * is handed the fragment itself. onCreate first installs the view-model binding and a module
 * holding the screen's name and data, and injects the fragment. It then decodes the screen data
 * and, if the screen params carry query params, decodes them into queryParams and geocodes their
 * value into location. The view model is told the fragment's visibility on resume and pause. A
 * back press on a screen with no root type calls its exit.
 */
package io.appmaster.ui.screen.geopicker

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationManagerClient
import io.appmaster.sdk.entity.BffLatLng
import io.appmaster.sdk.entity.trigger.params.BffGeoPickerQueryParams
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.onResume
import kotlinx.serialization.json.decodeFromJsonElement
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.closeOnViewModelCleared
import toothpick.smoothie.viewmodel.installViewModelBinding

class GeoPickerFragment : BaseFragment() {

    companion object {
        /**
         * Puts the screen data, the name and the root type's jsonName into the arguments bundle
         * under fixed keys. The name defaults to empty and the root type to NONE.
         */
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreenRootType = BffScreenRootType.NONE,
        ) = GeoPickerFragment().apply {
            arguments = bundleOf(
                "screen_data" to screenData,
                "screen_name" to screenName,
                "screen_root_type" to screenRootType.jsonName,
            )
        }

        const val EMPTY_ADDRESS_GEOPICKER = "EMPTY_ADDRESS_GEOPICKER"

    }

    val viewModel: GeoPickerViewModel by inject()

    /**
     * Assigned in onCreate; because it is lateinit, reading it before then throws.
     */
    lateinit var fusedLocationClient: FusedLocationProviderClient

    val permissionLauncher: ActivityResultLauncher<String>? =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean
            ->
        }

    /**
     * Replaced in onCreate when the screen params hold query params. Its value is the address
     * geocoded into location, and LaunchPickerUpdate uses its inputKey as the key of the widget it
     * updates.
     */
    var queryParams = BffGeoPickerQueryParams()


    /**
     * Stays 0.0, 0.0 when there are no query params, the address is blank or the geocoder finds no
     * match.
     */
    var location :BffLatLng = BffLatLng(0.0, 0.0)

    // A screen without a root type is closed by the view model and consumes the back press.
    override fun onBackPressed(): BffBackPressedType = when (rootScreenType) {
        BffScreenRootType.NONE -> BffBackPressedType.TRUE
        else -> BffBackPressedType.FALSE
    }.also {
        if (it == BffBackPressedType.TRUE) viewModel.exit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must finish here because viewModel is resolved through inject() and is first
        // used by decodeScreenData below.
        scope.installViewModelBinding<GeoPickerViewModel>(this)
            .closeOnViewModelCleared(this)
            .installModules(
                module {
                    bind<String>().withName<ScreenName>().toInstance(screenName)
                    bind<String>().withName<ScreenData>().toInstance(screenData)
                }
            )
            .inject(this)
        viewModel.decodeScreenData(null)
        // Play services' fused provider is not on these machines: its stand-in (stubs/) answers from LocationManager.
        fusedLocationClient = LocationManagerClient(requireActivity())

        trycatch {
            // Decoding comes first because getLocationByAddress reads queryParams.value.
            viewModel.screenParams?.queryParams?.let {
                queryParams = viewModel.json.decodeFromJsonElement(it)
                location = viewModel.getLocationByAddress(queryParams.value, requireContext())
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val rootView = getContainerView(inflater, container)

        with(rootView.findViewById<ComposeView>(R.id.container)) {
            setContent {
                ThemeComponent(colorTools) {
                    GeoPickerScreenContent(this@GeoPickerFragment)
                }
            }
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onPause() {
        viewModel.changeFragmentStatus(value = false)
        super.onPause()
    }

    override fun onResume() {
        viewModel.onResume()
        viewModel.changeFragmentStatus(value = true)
        super.onResume()
    }
}
