/*
 * Runs when the map style finishes loading. It places a marker for each pin whose coordinates are
 * not yet in the fragment's pin index, recording the widget and extending the pin bounds. On the
 * first load it also enables the location component and sets the initial camera position from the
 * screen's initialPositionType. The pin loop comes first, so the positioning actions see this
 * pass's pins in boundsBuilder.
 */
package io.appmaster.ui.screen.mapbox

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.locationcomponent.location
import io.appmaster.sdk.base.toBffGeoPin
import io.appmaster.sdk.entity.screen.BffMapInitialPositionType
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.util.toLatLng
import kotlin.jvm.internal.Ref

class StyleLoadedListener(
    private val pins: List<BffWidgetWrapper>,
    private val popupVisible: MutableState<Boolean>,
    private val mapView: MapView,
    private val screen: BffMapScreen,
    private val fragment: MapboxScreenFragment,
    private val iconRef: Ref.ObjectRef<BffIcon>,
    private val context: Context,
    private val zoomFactor: Float,
    private val sizeState: MutableState<IntSize>
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        trycatch {
            // Adds a marker for every pin not placed yet
            pins.forEach {
                it.attributes?.toBffGeoPin(fragment.viewModel.json)?.also { geoPin ->
                    val latLng = geoPin.location.toLatLng()
                    // Pins are deduplicated by exact coordinates: a second pin at the same LatLng
                    // gets no marker, and the first widget stays in the index. Pins whose
                    // attributes or location do not parse are skipped.
                    if (latLng != null && fragment.widgetsByLatLng.containsKey(latLng).not()) {
                        MapUpdateAction.addPin(
                            iconRef,
                            fragment,
                            context,
                            zoomFactor, mapView, geoPin.icon, latLng
                        )
                        fragment.widgetsByLatLng[latLng] = it
                        fragment.boundsBuilder.include(latLng)
                    }
                }
            }
            // On the first style load, enable the location component and position the camera
            if (popupVisible.value) {
                // Cleared first, so later style loads skip this block.
                popupVisible.value = false
                mapView.location.enabled = true
                when (screen.initialPositionType) {
                    BffMapInitialPositionType.GPS_COORD -> trycatch { GpsCoordCenterAction(screen, fragment).invoke() }
                    // User location goes through getCurrentLocation, so it is requested at most
                    // once per fragment. Position types not listed here leave the camera alone.
                    BffMapInitialPositionType.USER_LOCATION -> fragment.getCurrentLocation()
                    BffMapInitialPositionType.ALL_PINS -> trycatch { AllPinsCenterAction(fragment, sizeState, context).invoke() }
                    else -> {}
                }

            }
        }
    }
}
