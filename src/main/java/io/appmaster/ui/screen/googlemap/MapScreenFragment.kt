/*
 * Hosts the map screen: a fragment that binds its view model through dependency injection and
 * draws loading, empty, error and ready states in Compose. In the ready state it embeds a MapView,
 * which GetMapAsyncSuspendLambda sets up each time the view updates. The fragment's public fields
 * (map, location marker, fallback icon, pin index, bounds builder, zoom) are the state that the
 * map helper classes read and write. Center-at and show-all-pins requests from the view model are
 * applied during recomposition by animating the camera. Location permission is requested through
 * an activity result launcher; once it is granted, the camera moves to the last known location.
 */
package io.appmaster.ui.screen.googlemap

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import io.appmaster.sdk.base.toBffGeoPin
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.trigger.params.BffCenterAtType
import io.appmaster.sdk.entity.widget.BffGeoPin
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.EmptyDataComponent
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.onCreate
import io.appmaster.ui.global.onDestroy
import io.appmaster.ui.global.onResume
import io.appmaster.ui.global.onShake
import io.appmaster.ui.global.onStart
import io.appmaster.ui.global.onSuspended
import io.appmaster.ui.state.ScreenState
import io.appmaster.ui.util.dpToPx
import io.appmaster.ui.util.launchWhenStarted
import io.appmaster.ui.util.rememberMapViewWithLifecycle
import io.appmaster.ui.util.toLatLng
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class MapScreenFragment : BaseFragment() {

    /**
     * Resolved from the scope injected in onCreate, so it must not be read before that call.
     */
    val viewModel by inject<MapScreenViewModel>()
    /**
     * True for screens with a root type. Such screens drive the parent's bottom toolbar state and
     * do not exit on back.
     */
    var isRootScreen = false
    /**
     * Set on the first requestCurrentLocation call and never reset, so permission is asked at most
     * once per fragment instance.
     */
    var locationRequested = false
    var googleMap: GoogleMap? = null
    var myLocationMarker: Marker? = null
    var markerIcon: BffIcon? = null
    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, before it is created, as the activity result API requires. A grant uses
     * whatever googleMap holds at that moment.
     */
    var permissionLauncher: ActivityResultLauncher<String>? =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                setCurrentLocation(requireContext(), googleMap, zoomLevel)
            }
        }
    /**
     * Starts at 2 and is overwritten with the screen's zoom on each Ready composition.
     */
    var zoomLevel = 2f
    /**
     * Keyed by LatLng value equality. AddPinMarkersLambda adds only pins whose location is absent,
     * and clearing in onPause or onDestroyView makes the next map update place them again.
     */
    val pinsByLocation = HashMap<LatLng, BffWidgetWrapper>()
    /**
     * This class only adds to it, through AddPinMarkersLambda, and never resets it, so it spans
     * every location included since the fragment was created.
     */
    var boundsBuilder: LatLngBounds.Builder = LatLngBounds.Builder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recomputed from the arguments because a fragment recreated by the system does not go
        // through newInstance, so the value set there would be lost.
        isRootScreen = rootScreenType != BffScreenRootType.NONE
        val fragmentScope = scope
        // The view model binding is installed before inject(this), so the injected viewModel is
        // bound to this scope, and closeOnViewModelCleared ends the scope with the view model.
        ViewModelUtil.installViewModelBinding(fragmentScope, this, MapScreenViewModel::class.java, null)
        fragmentScope.closeOnViewModelCleared(this)
            .installModules(module {
                // screenName and screenData become injectable Strings under the ScreenName and
                // ScreenData qualifiers.
                bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
                bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
            })
            .inject(this)
    }

    @SuppressLint("MissingPermission")
    fun requestCurrentLocation() {
        // After a denial, later calls return here and never ask again.
        if (locationRequested) return
        locationRequested = true
        try {
            // requireActivity and requireContext throw when the fragment is detached. The catch
            // below records that and any other exception.
            if (ContextCompat.checkSelfPermission(
                    requireActivity().applicationContext, Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                setCurrentLocation(requireContext(), googleMap, zoomLevel)
            } else {
                // The launcher is null after onDestroy, so nothing is launched then.
                permissionLauncher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        } catch (e: Exception) {
            e.recordFirebaseException()
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Loads data on every view creation, including a return from the back stack.
        viewModel.loadData()

        viewModel.subscribeToEventBus()
        // A shake of the device forwards to the view model.
        initSensor {
            viewModel.onShake()
        }
        // Collected on the view lifecycle scope, so collection follows the view. A true value asks
        // CoreApplication to go back from this screen key and type.
        viewModel.onBackPressed.onEach {
            if (it) CoreApplication.INSTANCE?.onBackPressed(
                viewModel.screenKey, viewModel.screenParams?.screenType
            )
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        val view = getContainerView(inflater, container)
        // The outer view is passed into ScreenContent so that marker bitmaps can be drawn with its
        // context.
        view.findViewById<ComposeView>(R.id.container).setContent {
            ThemeComponent(colorTools) {
                // Keeps the view model's own state object, so reading its value in ScreenContent
                // recomposes on every change.
                val screenState = remember { viewModel.screenState }
                val popupState = remember { mutableStateOf(false) }
                val scope = rememberCoroutineScope()
                Scaffold { padding ->
                    ScreenContent(padding, screenState, popupState, scope, view)
                }
            }
        }
        return view
    }

    /**
     * Drops references tied to the destroyed view. The launcher is kept until the fragment itself
     * is destroyed.
     */
    override fun onDestroyView() {
        googleMap = null
        myLocationMarker = null
        markerIcon = null
        pinsByLocation.clear()
        super.onDestroyView()
    }

    @Composable
    private fun ScreenContent(
        padding: PaddingValues,
        screenState: MutableState<ScreenState<BffMapScreen>>,
        popupState: MutableState<Boolean>,
        scope: CoroutineScope,
        view: View
    ) {
        // The render time measures only this function's composition pass, in milliseconds, not the
        // drawing of the map.
        val startTime = System.currentTimeMillis()
        when (val state = screenState.value) {
            ScreenState.Loading -> {
                // Root screens pass true to the parent's bottom toolbar while loading and false
                // once ready.
                if (isRootScreen) {
                    parentFragment.let { fragment ->
                        if (fragment is CoreApplication) {
                            fragment.changeBottomToolbarState(true)
                        }
                    }
                }

                AnimatedVisibility(
                    visible = popupState.value,
                    enter = slideInVertically(initialOffsetY = { -1000 }) + expandVertically(expandFrom = Alignment.Top) + fadeIn(
                        initialAlpha = 0.3f
                    ),
                    exit = slideOutVertically() + shrinkVertically() + fadeOut()
                ) {
                }

                viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
            }

            ScreenState.Empty -> {
                // The retry button calls onEmptyRetry, while the error state below retries through
                // loadData.
                EmptyDataComponent(refreshAction = {
                    viewModel.onEmptyRetry()
                })

                viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
            }

            is ScreenState.Error -> {
                ErrorComponent(
                    message = state.errorMessage,
                    errorType = state.errorType,
                    errorAction = {
                        viewModel.loadData()
                    }
                )

                viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
            }

            is ScreenState.Ready -> {
                if (isRootScreen) {
                    parentFragment.let { fragment ->
                        if (fragment is CoreApplication) {
                            fragment.changeBottomToolbarState(false)
                        }
                    }
                }
                // The popup is closed on each Ready composition.
                popupState.value = false

                val screen = state.data
                // This check and the one at the end of the block run in the same pass. The first
                // Ready composition with data calls onCreate and then onStart, and then sets
                // isRouteLoaded, so neither call repeats.
                if (!this.isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                    viewModel.onCreate()
                }
                // Remembered within the Ready branch, so it starts as true again if the state
                // leaves Ready and returns. That re-applies the initial position.
                val isFirstLoad = remember { mutableStateOf(true) }
                // Read through the delegate, so a change of the flag recomposes this block.
                val isShowAllPins by remember { viewModel.isShowAllPins }
                val centerAtActionParams = remember { viewModel.centerAtActionParams }
                val pins = screen.pins
                // This is the user's font scale, 1.0 by default, passed on as the scale for marker
                // bitmaps.
                val fontSize = LocalConfiguration.current.fontScale
                val width = LocalContext.current.resources.displayMetrics.widthPixels
                val height = LocalContext.current.resources.displayMetrics.heightPixels
                // requestCurrentLocation and the permission callback move the camera to this zoom.
                this.zoomLevel = screen.zoom.toFloat()

                // Fallback icon for pins that do not define their own name, color or size
                val markerIcon = Ref.ObjectRef<BffIcon>().apply {
                    // Holds default BffIcon values unless the fragment already has a markerIcon,
                    // which replaces them next.
                    element = BffIcon()
                }
                trycatch {
                    this.markerIcon?.let { markerIcon.element = it }
                }

                // The delegated value is copied, so the lambda below reads a plain Boolean.
                val showAllPins = isShowAllPins
                trycatch {
                    // Padding here is 0, unlike the 10% used after markers are added. The flag is
                    // not reset in this block, so every recomposition while it is true animates
                    // again. An empty builder or a map not yet laid out throws, and trycatch
                    // absorbs it.
                    if (showAllPins) {
                        googleMap?.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0)
                        )
                    }
                }
                // Each handled branch resets the parameters afterward. A request moves the camera
                // once, and it is consumed even when its location cannot be parsed or no pin
                // matches.
                when (centerAtActionParams.value.type) {
                    BffCenterAtType.USE_STATIC_DATA -> {
                        centerAtActionParams.value.value.toLatLng()?.let { latLng ->
                            googleMap?.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    latLng,
                                    centerAtActionParams.value.zoom.toFloat()
                                )
                            )
                        }
                        viewModel.resetCenterAlActionParams()
                    }

                    BffCenterAtType.USE_GEO_PIN -> {
                        // Matches indexed pins whose widget key equals the requested value. With
                        // several matches each starts an animation in turn, so HashMap iteration
                        // order decides where the camera ends. With an empty index, as after
                        // onPause, nothing moves.
                        pinsByLocation.filterValues { bffWidgetWrapper ->
                            bffWidgetWrapper.key == centerAtActionParams.value.value
                        }.forEach {
                            // Looks the entry up again by its key, which yields the same widget
                            // just filtered.
                            pinsByLocation[it.key]?.let { filteredWidget ->
                                filteredWidget.attributes?.let { attributes ->
                                    val pinData: BffGeoPin? = attributes.toBffGeoPin(
                                        viewModel.json
                                    )
                                    // The location comes from the pin's parsed attributes, not
                                    // from the index key, though AddPinMarkersLambda stores pins
                                    // under that same parsed location.
                                    pinData?.let { data ->
                                        data.location.toLatLng()?.let { location ->
                                            googleMap?.animateCamera(
                                                CameraUpdateFactory.newLatLngZoom(
                                                    location,
                                                    centerAtActionParams.value.zoom.toFloat()
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        viewModel.resetCenterAlActionParams()
                    }

                    else -> {}
                }

                Box(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize()
                        .padding(0.dp), contentAlignment = Alignment.Center
                ) {
                    val mapView = rememberMapViewWithLifecycle()

                    // The update block runs after the view is created and may run again on later
                    // recompositions. Each run requests the map again. That is why markers skip
                    // known locations and the initial move is gated by isFirstLoad.
                    AndroidView(
                        factory = {
                            mapView
                        }, modifier = Modifier.fillMaxSize(), update = {
                            scope.launch {
                                // The coroutine only defers this call, because invoke is not
                                // suspending and the map comes back through getMapAsync's
                                // callback.
                                GetMapAsyncSuspendLambda(
                                    mapView, this@MapScreenFragment, isFirstLoad, screen, pins,
                                    markerIcon, view, fontSize, width, height
                                ).invoke()
                            }
                        }
                    )
                }
                viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
                if (!this.isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                    this.isRouteLoaded = true
                    viewModel.onStart()
                }
            }

            else -> {}
        }
    }

    @ExperimentalFoundationApi
    @ExperimentalMaterialApi
    @ExperimentalComposeUiApi
    @Composable
    fun PinPopOver(
        popupState: MutableState<Boolean>,
        renderableWidgetList: MutableState<BffGeoPin?>
    ) {
        // Stays 0 until the overlay is first measured, so the card starts with no height.
        var cardHeight by remember { mutableStateOf(0f) }
        val context: Context = LocalContext.current
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        val configuration: Configuration = context.resources.configuration
        // Scale factor derived from the screen size class
        val density: Float = when (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            // For example, a large screen scales the 32 dp reserve below to 48.
            Configuration.SCREENLAYOUT_SIZE_SMALL -> 0.75f
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> 1.0f
            Configuration.SCREENLAYOUT_SIZE_LARGE -> 1.5f
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> 2.0f
            else -> 1.0f // Default to normal if screen layout is unknown
        }
        // Nothing is composed while the popup is closed.
        if (popupState.value) {

            // Its size sets the card height. A 2000 px tall box at a display density of 2.5 gives
            // 2000 / 5 = 400 dp, minus 32 × 1.0 on a normal screen, for a 368 dp card.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.Transparent)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Any tap on the transparent overlay closes the popup, with no ripple.
                        popupState.value = false
                    }
                    .onSizeChanged { size ->
                        // Half of the box height in dp, minus room for the padding
                        cardHeight = (size.height / (displayMetrics.density * 2)) - 32 * density
                    }
            ) {
                // Bottom alignment places the pointer under the card, at the lower edge of the
                // card's area.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(cardHeight.dp)
                        .padding(start = 24.dp, top = 24.dp, end = 24.dp),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .clip(RoundedCornerShape(8.dp))
                    ) {
                        // Draws the children of the selected geo pin, each at full width.
                        renderableWidgetList.value?.let { widget ->
                            for (useCase in widget.children) {
                                widgetRender.Render(
                                    widgetWrapper = useCase,
                                    fillWidth = true,
                                    viewModel = viewModel
                                )
                            }
                        }
                    }
                    val widthDp = 10
                    val ySizeDp = 20
                    // widthDp sets the pointer's height and ySizeDp its width. At a density of 2.0
                    // the path spans 40 px across and 20 px down.
                    val triangleSizePx: Float = widthDp.toFloat().dpToPx(context)
                    val triangleHeightPx: Float = ySizeDp.toFloat().dpToPx(context)

                    Canvas(
                        modifier = Modifier
                            .height(widthDp.dp)
                            .width(ySizeDp.dp)
                            .padding(top = 4.dp)
                            .align(Alignment.BottomCenter)
                    ) {
                        // Define the path for the triangle
                        val path = Path().apply {
                            // The tip sits at the bottom middle and the base along the top, so the
                            // triangle points down.
                            moveTo(triangleHeightPx / 2, triangleSizePx) // Bottom center
                            lineTo(0f, 0f) // Top-left
                            lineTo(triangleHeightPx, 0f) // Top-right
                        }

                        // Draw the triangle onto the canvas
                        drawPath(
                            path = path,
                            color = Color.White,
                            style = Fill,
                        )
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreenRootType = BffScreenRootType.NONE,
            hideNavbar: Boolean = false
        ): MapScreenFragment {
            return MapScreenFragment().apply {
                // The root type is stored as its jsonName string.
                arguments = bundleOf(
                    "screen_data" to screenData,
                    "screen_name" to screenName,
                    "screen_root_type" to screenRootType.jsonName,
                    "hide_navbar" to hideNavbar
                )
                // Also set here so the value is ready before onCreate recomputes it from the
                // arguments.
                isRootScreen = screenRootType != BffScreenRootType.NONE
            }
        }

        fun setCurrentLocation(context: Context, mGoogleMap: GoogleMap?, zoom: Float) {
            // Checked again because this is also reached from the permission callback. Without
            // permission nothing happens.
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val fusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(context)
                // The location layer and button are enabled before the camera moves, and stay on
                // even when no last location is known.
                mGoogleMap?.isMyLocationEnabled = true
                mGoogleMap?.uiSettings?.isMyLocationButtonEnabled = true
                // lastLocation can complete with a null result when no location is cached. In that
                // case the camera stays where it is; otherwise it jumps, without animation, to
                // that point at the given zoom.
                fusedLocationProviderClient.lastLocation.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        task.result?.let { location ->
                            mGoogleMap?.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    LatLng(
                                        location.latitude, location.longitude
                                    ), zoom
                                )
                            )
                        }
                    }
                }
            }
        }

        fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor? {
            // Returns null when getDrawable returns null. The drawable is rasterized at its
            // intrinsic size, and a drawable without one (intrinsic size -1) makes createBitmap
            // throw.
            return ContextCompat.getDrawable(context, vectorResId)?.run {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                val bitmap = createBitmap(intrinsicWidth, intrinsicHeight)
                draw(android.graphics.Canvas(bitmap))
                BitmapDescriptorFactory.fromBitmap(bitmap)
            }
        }
    }

    override fun onPause() {
        viewModel.onSuspended()
        viewModel.changeFragmentStatus(false)
        // The pin index is cleared on every pause, so the next map update places the pins again.
        pinsByLocation.clear()
        super.onPause()
    }

    override fun onResume() {
        viewModel.onResume()
        viewModel.changeFragmentStatus(true)
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // Released here rather than in onDestroyView, so a grant arriving after the view is
        // recreated still reaches the callback.
        permissionLauncher = null
        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed(): BffBackPressedType {
        // Root screens return FALSE without calling exit; any other screen calls exit and returns
        // TRUE.
        val isActionConsume = rootScreenType != BffScreenRootType.NONE
        if (!isActionConsume) viewModel.exit()
        return if (!isActionConsume) BffBackPressedType.TRUE else BffBackPressedType.FALSE
    }
}
