/*
 * Renders the map screen for each ScreenState and reports the time spent composing each branch
 * through saveScreenRenderTime. Loading shows an animated progress bar, and Empty and Error offer
 * a reload. Ready first moves the camera for any pending center-at action, then embeds the map
 * view, whose updates MapUpdateAction handles. It reads and writes state on MapboxScreenFragment:
 * the root flag, zoom, map, pin index and isRouteLoaded. isRouteLoaded brackets the view model's
 * onCreate and onStart, so they run only until a Ready composition with data and model present has
 * finished.
 */
package io.appmaster.ui.screen.mapbox

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.plugin.animation.flyTo
import io.appmaster.sdk.base.toBffGeoPin
import io.appmaster.sdk.entity.module.params.BffModMapboxMapParams
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.trigger.params.BffCenterAtType
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.EmptyDataComponent
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.component.widget.modules
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.state.ScreenState
import io.appmaster.ui.util.rememberMapboxViewWithLifecycle
import io.appmaster.ui.util.toLatLng
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.decodeFromJsonElement
import io.appmaster.ui.global.onCreate
import io.appmaster.ui.global.onStart

/**
 * Built for each Scaffold content call from the fragment's screen state, the fragment itself and
 * the shared loading-bar flag.
 */
class ScreenStateContent(
    private val screenState: MutableState<ScreenState<BffMapScreen>>,
    private val fragment: MapboxScreenFragment,
    private val popupVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(values: PaddingValues) {
        // Start time for the render-time figure. Each branch reports the elapsed composition time,
        // not the time until pixels are drawn.
        val currentTimeMillis = System.currentTimeMillis()
        when (screenState.value) {
            ScreenState.Loading -> {
                // Root screens call changeBottomToolbarState(true) on the parent while loading and
                // false once Ready. A parent that is not a CoreApplication is skipped by the safe
                // cast.
                if (fragment.isRootScreen) {
                    (fragment.parentFragment as? CoreApplication)?.changeBottomToolbarState(true)
                }
                // The bar slides in from one full height above (initialOffsetY = -it), expands
                // from the top and fades in from 0.3 alpha. It stays visible only while
                // popupVisible is true.
                AnimatedVisibility(
                    visible = popupVisible.value,
                    enter = slideInVertically(initialOffsetY = { -it })
                        .plus(expandVertically(expandFrom = Alignment.Top))
                        .plus(fadeIn(initialAlpha = 0.3f)),
                    exit = slideOutVertically()
                        .plus(shrinkVertically())
                        .plus(fadeOut())
                ) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                fragment.viewModel.saveScreenRenderTime(System.currentTimeMillis() - currentTimeMillis, true)
            }
            ScreenState.Empty -> {
                // Both Empty and Error retry by calling viewModel.loadData().
                EmptyDataComponent(refreshAction = { fragment.viewModel.loadData() })
                fragment.viewModel.saveScreenRenderTime(System.currentTimeMillis() - currentTimeMillis, true)
            }
            is ScreenState.Error -> {
                ErrorComponent(
                    (screenState.value as ScreenState.Error).errorMessage,
                    (screenState.value as ScreenState.Error).errorType
                ) {
                    fragment.viewModel.loadData()
                }
                fragment.viewModel.saveScreenRenderTime(System.currentTimeMillis() - currentTimeMillis, true)
            }
            is ScreenState.Ready<*> -> {
                val context = LocalContext.current
                if (fragment.isRootScreen) {
                    (fragment.parentFragment as? CoreApplication)?.changeBottomToolbarState(false)
                }
                // Hides the loading bar's AnimatedVisibility once data is ready.
                popupVisible.value = false
                @Suppress("UNCHECKED_CAST")
                val data = (screenState.value as ScreenState.Ready<BffMapScreen>).data
                // viewModel.onCreate runs before the map is built. Together with the isRouteLoaded
                // update at the end of this branch, it runs only on compositions before the first
                // complete Ready pass. If data or model is still null, both calls wait for a later
                // composition.
                if (!fragment.isRouteLoaded && fragment.viewModel.isDataAndModelNotNull()) {
                    fragment.viewModel.onCreate()
                }
                // remember keeps these holders across recompositions: styleFirstLoad starts true,
                // and showAllPins and centerAtActionParams keep the view model holders first seen
                // here.
                val styleFirstLoad = remember { mutableStateOf(true) }
                val showAllPins = remember { fragment.viewModel.isShowAllPins }
                val centerAtActionParams = remember { fragment.viewModel.centerAtActionParams }
                // Laid-out size of the map box, written by onGloballyPositioned below; it is (0,0)
                // until the first layout pass.
                val sizeState = remember { mutableStateOf(IntSize(0, 0)) }
                val fontScale = LocalConfiguration.current.fontScale
                val pins = data.pins
                // A fresh default icon on each composition, wrapped in a reference so
                // PinIconSetupAction and MapUpdateAction share whatever icon ends up in it.
                val iconRef = Ref.ObjectRef<BffIcon>()
                iconRef.element = BffIcon()
                // Copies the screen zoom into the fragment so later user-location fly-tos use it.
                fragment.zoom = data.zoom.toDouble()
                trycatch { PinIconSetupAction(data, fragment, iconRef).invoke() }
                val showAll = showAllPins.value
                trycatch { ShowAllPinsAction(showAll, fragment, sizeState, context).invoke() }
                // Moves the camera according to the pending center-at action
                val centerAtParams = centerAtActionParams.value
                when (centerAtParams.type) {
                    BffCenterAtType.USE_STATIC_DATA -> {
                        // An unparseable value moves nothing, but the parameters are still reset
                        // below.
                        val latLng = centerAtParams.value.toLatLng()
                        if (latLng != null) {
                            // Skipped when no map is attached to the fragment.
                            fragment.mapboxMap?.let { map ->
                                val options = CameraOptions.Builder()
                                    .center(Point.fromLngLat(latLng.longitude, latLng.latitude))
                                    .zoom(centerAtParams.zoom.toDouble())
                                    .build()
                                map.flyTo(options)
                            }
                        }
                        // Reset is called whether or not the camera moved.
                        fragment.viewModel.resetCenterAlActionParams()
                    }
                    BffCenterAtType.USE_GEO_PIN -> {
                        // Finds placed pins whose widget key equals the action value. If the pins
                        // have not been placed yet, nothing matches and nothing moves. Each match
                        // decodes its attributes into a geo pin and issues its own flyTo; entries
                        // without attributes, a decodable pin or a parseable location are skipped.
                        val matching = fragment.widgetsByLatLng.filter { it.value.key == centerAtParams.value }
                        for (latLng in matching.keys) {
                            val wrapper = fragment.widgetsByLatLng[latLng] ?: continue
                            val attributes = wrapper.attributes ?: continue
                            val pin = attributes.toBffGeoPin(fragment.viewModel.json) ?: continue
                            val pinLatLng = pin.location.toLatLng() ?: continue
                            fragment.mapboxMap?.let { map ->
                                val options = CameraOptions.Builder()
                                    .center(Point.fromLngLat(pinLatLng.longitude, pinLatLng.latitude))
                                    .zoom(centerAtParams.zoom.toDouble())
                                    .build()
                                map.flyTo(options)
                            }
                        }
                        // As with static data, reset is called even when no pin matched.
                        fragment.viewModel.resetCenterAlActionParams()
                    }
                    else -> {}
                }
                // The Scaffold padding is applied first, and onGloballyPositioned records the
                // resulting size into sizeState for the actions that receive it.
                Box(
                    modifier = Modifier
                        .padding(values)
                        .fillMaxSize()
                        .padding(0.dp)
                        .onGloballyPositioned { sizeState.value = it.size },
                    contentAlignment = Alignment.Center
                ) {
                    // The map is built only when the view model lists a module named mapbox_map
                    // with params; otherwise the box stays empty. The key decoded from those
                    // params and the screen zoom are passed to rememberMapboxViewWithLifecycle.
                    val params = fragment.viewModel.modules
                        ?.firstOrNull { it.name == "mapbox_map" }
                        ?.params
                    if (params != null) {
                        val json = fragment.viewModel.json
                        val mapView = rememberMapboxViewWithLifecycle(
                            json.decodeFromJsonElement<BffModMapboxMapParams>(params).key,
                            data.zoom
                        )
                        // factory hands back the remembered view, and update runs MapUpdateAction
                        // with the pins, icon reference, font scale, first-load flag and size
                        // state.
                        AndroidView(
                            factory = { mapView },
                            modifier = Modifier.fillMaxSize(),
                            update = MapUpdateAction(
                                fragment,
                                iconRef,
                                context,
                                fontScale,
                                pins,
                                styleFirstLoad,
                                data,
                                sizeState
                            )
                        )
                    }
                }
                fragment.viewModel.saveScreenRenderTime(System.currentTimeMillis() - currentTimeMillis, true)
                // The route is marked loaded only after the whole Ready branch has run, and only
                // then is viewModel.onStart called.
                if (!fragment.isRouteLoaded && fragment.viewModel.isDataAndModelNotNull()) {
                    fragment.isRouteLoaded = true
                    fragment.viewModel.onStart()
                }
            }
            else -> {}
        }
    }

}
