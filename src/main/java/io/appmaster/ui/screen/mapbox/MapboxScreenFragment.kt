/*
 * Hosts a map screen whose Compose content is driven by MapboxScreenViewModel. onCreate injects
 * the view model through a Toothpick scope, onCreateView starts loading and wires shake and
 * back-press events, and ScreenStateContent renders the result. The fragment holds map state that
 * ScreenStateContent and StyleLoadedListener read and write: the MapboxMap and MapView references,
 * placed pins keyed by coordinate, the pin bounds and the zoom used for location fly-tos.
 * Lifecycle callbacks forward to the view model and the MapView, and drop the map references and
 * pin index when the view goes away or the screen pauses.
 */
package io.appmaster.ui.screen.mapbox

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import io.appmaster.sdk.entity.widget.BffGeoPin
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.SnackbarComponent
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.onDestroy
import io.appmaster.ui.global.onResume
import io.appmaster.ui.global.onShake
import io.appmaster.ui.global.onSuspended
import io.appmaster.ui.util.dpToPx
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import toothpick.Scope
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class MapboxScreenFragment :
    BaseFragment() {

    companion object {
        /**
         * Builds a fragment whose arguments carry the screen data, name, root type (as its
         * jsonName) and navbar flag. isRootScreen is true for any root type other than NONE, so
         * the default NONE gives a non-root screen that exits its view model on back.
         */
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreens.BffScreenRootType = BffScreens.BffScreenRootType.NONE,
            hideNavbar: Boolean = false,
        ): MapboxScreenFragment {
            val fragment = MapboxScreenFragment()
            fragment.arguments =
                bundleOf(Pair("screen_data", screenData)).apply {
                    putString("screen_name", screenName)
                    putString(
                        "screen_root_type", screenRootType.jsonName
                    )
                    putBoolean("hide_navbar", hideNavbar)
                }
            // This is set for the fresh instance only. onCreate recomputes it from rootScreenType,
            // because a plain field is not restored when the system recreates the fragment.
            fragment.isRootScreen = (screenRootType != BffScreens.BffScreenRootType.NONE)
            return fragment
        }

        /**
         * Returns the drawable's own bitmap when it is already a BitmapDrawable. Otherwise it
         * draws a copy at its intrinsic size into a new ARGB_8888 bitmap. Returns null when the
         * resource cannot be loaded or the drawable has no constant state to copy.
         */
        fun bitmapFromDrawableRes(context: Context, @DrawableRes resourceId: Int): Bitmap? = AppCompatResources.getDrawable(context, resourceId)?.let {
            if (it is BitmapDrawable) {
                it.bitmap
            } else {
                val constantState = it.constantState ?: return@let null
                // Copies from the constant state and mutates the copy, so drawing here works on a
                // private instance rather than the shared resource.
                val drawable = constantState.newDrawable().mutate()
                val bitmap: Bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // Bounds match the bitmap, so the drawable fills it exactly; for example, a 24x24
                // px drawable covers the whole 24x24 bitmap.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            }
        }
        /**
         * Flies the map to the last known device location at the given zoom once the location task
         * completes. Does nothing without fine-location permission, when the lookup fails or
         * returns no location, or when mMapboxMap is null.
         */
        @SuppressLint("MissingPermission")
        fun setCurrentLocation(context: Context, mMapboxMap: MapboxMap?, zoom: Double) {
            // This explicit permission check is what the MissingPermission suppression above
            // relies on.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

                val fusedLocationClient = LocationServices.getFusedLocationProviderClient(
                    context
                )

                fusedLocationClient.lastLocation.addOnCompleteListener { task ->
                    val location = if (task.isSuccessful) task.result else null
                    if (location != null) {
                        mMapboxMap?.flyTo(
                            CameraOptions.Builder()
                                .center(Point.fromLngLat(location.longitude, location.latitude))
                                .zoom(zoom)
                                .build()
                        )
                    }
                }
            }
        }

    }
    /**
     * True for root screens; ScreenStateContent reads it to decide whether to change the parent's
     * bottom toolbar state.
     */
    var isRootScreen = false
    val viewModel: MapboxScreenViewModel by inject()
    /**
     * Non-root screens ask the view model to exit and report TRUE. Root screens leave the view
     * model alone and report FALSE.
     */
    override fun onBackPressed(): BffBackPressedType {
        val isRootView = (rootScreenType != BffScreens.BffScreenRootType.NONE)
        if (isRootView.not()) {
            viewModel.exit()
        }
        return if (isRootView.not()) BffBackPressedType.TRUE else BffBackPressedType.FALSE
    }
    /**
     * The annotation manager, last annotation and selected widget are nulled in onDestroyView so
     * they do not outlive the view.
     */
    var pointAnnotationManager: PointAnnotationManager? = null
    var pointAnnotation: PointAnnotation? = null
    var selectedWidget: BffWidgetWrapper? = null
    private var currentLocationRequested = false
    /**
     * Target of the location fly-tos and of the center-at moves in ScreenStateContent. It is null
     * again after onDestroyView, and while it is null those moves are skipped.
     */
    var mapboxMap: MapboxMap? = null

    /**
     * Placed pins keyed by exact coordinate. StyleLoadedListener adds entries, and
     * ScreenStateContent looks up geo-pin center-at targets here. Clearing it makes the next style
     * load treat every pin as not yet placed.
     */
    val widgetsByLatLng: HashMap<LatLng, BffWidgetWrapper> = hashMapOf()

    /**
     * Accumulates the location of each pin that StyleLoadedListener places, giving a bounding box
     * over all placed pins.
     */
    val boundsBuilder: LatLngBounds.Builder = LatLngBounds.Builder()

    /**
     * Zoom used by the location fly-to. It stays at 2.0 until ScreenStateContent copies the
     * screen's zoom in on a Ready state.
     */
    var zoom: Double = 2.0

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. If the user grants the permission, the map flies to the
     * current location; a denial does nothing.
     */
    private var permissionLauncher: ActivityResultLauncher<String>? =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                setCurrentLocation(requireContext(), mapboxMap, zoom)
            }
        }

    // Requests the user location only once per fragment
    internal fun getCurrentLocation() {
        if (!currentLocationRequested) {
            // The flag is set before the permission check, so a denied permission or a failed
            // lookup is not retried on a later call.
            currentLocationRequested = true
            trycatch {
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                    setCurrentLocation(requireContext(), mapboxMap, zoom)
                } else {
                    // Without permission, the request goes through permissionLauncher, whose
                    // callback does the fly-to once access is granted.
                    permissionLauncher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
        }
    }

    /**
     * Shows the children of the pin in renderableWidgetList as a card with a downward arrow, over
     * a full-size transparent layer. Tapping anywhere on that layer sets popupState to false,
     * which hides it. Nothing is composed while popupState is false, and a null pin renders only
     * the arrow.
     */
    @ExperimentalFoundationApi
    @ExperimentalMaterialApi
    @ExperimentalComposeUiApi
    @Composable
    fun PinPopOver(popupState: MutableState<Boolean>, renderableWidgetList: MutableState<BffGeoPin?>) {
        // Card-area height in dp, computed by PinSizeChangeAction from the layer's size. It is 0
        // until the first measure, so the card area starts collapsed.
        val popupHeight = remember { mutableStateOf(0f) }
        val context = LocalContext.current
        val displayMetrics = context.resources.displayMetrics
        // Popup offset factor by screen size class
        val sizeScale = when (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            // This factor scales the 32 dp offset in PinSizeChangeAction; for example, a large
            // screen subtracts 48 dp. An undefined size class uses 1.
            Configuration.SCREENLAYOUT_SIZE_SMALL -> 0.75f
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> 1f
            Configuration.SCREENLAYOUT_SIZE_LARGE -> 1.5f
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> 2f
            else -> 1f
        }
        if (popupState.value) {
            // indication = null keeps the dismiss layer from showing any press feedback while it
            // still consumes taps.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = PopupDismissAction(popupState)
                    )
                    .onSizeChanged(PinSizeChangeAction(popupHeight, displayMetrics, sizeScale))
            ) {
                // The card area runs from the top of the layer down to popupHeight and aligns its
                // content to the bottom. The arrow tip therefore lands 32 dp times sizeScale above
                // the layer's vertical middle, for example 32 dp on a normal screen.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(popupHeight.value.dp)
                        .padding(start = 24.dp, top = 24.dp, end = 24.dp),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .clip(RoundedCornerShape(8.dp))
                    ) {
                        renderableWidgetList.value?.let { pin ->
                            for (wrapper in pin.children) {
                                widgetRender.Render(wrapper, true, viewModel = viewModel)
                            }
                        }
                    }
                    // Path coordinates are in pixels, so the arrow size is converted from the same
                    // 20x10 dp that the Canvas occupies.
                    val arrowHeight = 10f.dpToPx(context)
                    val arrowWidth = 20f.dpToPx(context)
                    androidx.compose.foundation.Canvas(
                        modifier = Modifier
                            .height(10.dp)
                            .width(20.dp)
                            .padding(top = 4.dp)
                            .align(Alignment.BottomCenter),
                        onDraw = PinMarkerDrawAction(arrowWidth, arrowHeight)
                    )
                }
            }
        }
    }

    /**
     * This must run before the view model is used. It binds the view model into the fragment's
     * Toothpick scope and ties closing the scope to the view model being cleared. It then binds
     * screenName and screenData as named strings and injects this fragment, which resolves the
     * viewModel delegate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isRootScreen = rootScreenType != BffScreens.BffScreenRootType.NONE
        val fragmentScope: Scope = scope
        ViewModelUtil.installViewModelBinding(fragmentScope, this, MapboxScreenViewModel::class.java, null)
        fragmentScope.closeOnViewModelCleared(this)
            .installModules(module {
                bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
                bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
            })
            .inject(this)
    }

    /**
     * Starts data loading and the view model's event-bus subscription, maps shakes to
     * viewModel.onShake, and forwards back presses from the view model to CoreApplication. The
     * returned container hosts the Compose content: a snackbar, shown while messageLiveData is
     * non-blank, wrapping a Scaffold that renders ScreenStateContent.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        viewModel.loadData()
        viewModel.subscribeToEventBus()
        initSensor {
            viewModel.onShake()
        }

        // Collected in the view lifecycle's scope, so collection ends when the view is destroyed
        // rather than the fragment.
        viewModel.onBackPressed.onEach { isBackPressed ->
            if (isBackPressed) {
                // A true emission hands the back press to the application with this screen's key
                // and type; false emissions are ignored.
                CoreApplication.INSTANCE?.onBackPressed(
                    viewModel.screenKey,
                    viewModel.screenParams?.screenType
                )
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        return getContainerView(inflater, container).apply {
            findViewById<ComposeView>(R.id.container).setContent {
                // messageLiveData must already hold a value when this content is composed, since
                // both reads use !!.
                SnackbarComponent(
                    show = viewModel.messageLiveData.value!!.isNotBlank(),
                    snackbarMessage = viewModel.messageLiveData.value!!,
                    onDismiss = {
                        viewModel.hideMessage()
                    }) {
                    // Starts true and is shared with ScreenStateContent, which shows the loading
                    // bar while it is true and sets it false once a Ready state is composed.
                    val popupVisible = remember { mutableStateOf(true) }
                    Scaffold { paddingValues ->
                        ScreenStateContent(
                            viewModel.screenState,
                            this@MapboxScreenFragment,
                            popupVisible
                        )(paddingValues)
                    }
                }
            }
        }
    }

    /**
     * Stops the view model and destroys the MapView if onDestroyView has not already released it.
     */
    override fun onDestroy() {
        viewModel.onDestroy()
        mapView?.onDestroy()
        super.onDestroy()
    }

    /**
     * Drops every map reference and the pin index when the view is destroyed. The next view
     * therefore starts with an empty widgetsByLatLng, and StyleLoadedListener places all pins
     * again.
     */
    override fun onDestroyView() {
        pointAnnotationManager = null
        pointAnnotation = null
        selectedWidget = null
        mapView?.onDestroy()
        mapView = null
        mapboxMap = null
        widgetsByLatLng.clear()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    /**
     * Marks the view model suspended and the fragment inactive. It also clears widgetsByLatLng, so
     * the next style load after resuming treats every pin as unplaced.
     */
    override fun onPause() {
        viewModel.onSuspended()
        viewModel.changeFragmentStatus(false)
        widgetsByLatLng.clear()
        super.onPause()
    }

    /**
     * Reverses onPause: it resumes the view model and marks the fragment active before the base
     * resume.
     */
    override fun onResume() {
        viewModel.onResume()
        viewModel.changeFragmentStatus(true)
        super.onResume()
    }

    override fun onStart() {
        // The MapView lifecycle is forwarded after the base call on both start and stop.
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    /**
     * Takes the MapView from the inflated layout and starts loading its style. This is the
     * reference that the lifecycle callbacks forward to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = view.findViewById(R.id.map)
        mapView?.getMapboxMap()?.loadStyleUri("mapbox://styles/mapbox/streets-v11")
    }

    /**
     * Null before onViewCreated and again after onDestroyView.
     */
    var mapView: MapView? = null

}
