/*
 * Runs when the map style finishes loading. On the first load it creates the point annotation
 * manager and stores it in the shared holder that the MapboxMapCallbacks pin methods use. It then
 * adds pins, either from the map's child widgets or, when bound data exists, one for each data
 * item that parses as a geo pin. The camera moves to the initial position only while pendingCenter
 * is still set, so that step runs once per container.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.IntSize
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.locationcomponent.location
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffGeoPin
import io.appmaster.sdk.entity.screen.BffMapInitialPositionType
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.screen.mapbox.MapboxScreenFragment
import io.appmaster.ui.util.PermissionState
import io.appmaster.ui.util.getBoundsZoomLevel
import io.appmaster.ui.util.toLatLng
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlin.jvm.internal.Ref
import java.util.UUID

/**
 * Every argument is a shared state object from the map container, passed through initMap; the
 * listener only reads and writes them.
 */
class StyleLoadedListener(
    private val annotationManagerRef: Ref.ObjectRef<PointAnnotationManager?>,
    private val mapView: MapView,
    private val widgetData: SnapshotStateList<JsonElement>,
    private val map: BffMap,
    private val pendingCenter: MutableState<Boolean>,
    private val locationCentered: MutableState<Boolean>,
    private val mapboxMapState: MutableState<MapboxMap?>,
    private val permissionState: PermissionState,
    private val context: Context,
    private val viewModel: BffViewModel,
    private val geoPinMapState: MutableState<HashMap<LatLng, BffWidgetWrapper>>,
    private val latLngBoundsState: MutableState<LatLngBounds.Builder>,
    private val defaultIconRef: Ref.ObjectRef<BffIcon>,
    private val colorTools: ColorTools,
    private val fontScale: Float,
    private val selectedWrapperRef: Ref.ObjectRef<BffWidgetWrapper?>,
    private val selectedAnnotationRef: Ref.ObjectRef<PointAnnotation?>,
    private val wrapper: BffWidgetWrapper,
    private val mapboxMap: MapboxMap,
    private val mapSizeState: MutableState<IntSize>
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(it: Style) {
        // The manager is created only once. Later loads reuse it along with the pin listeners it
        // already holds, which are added only while its listener lists are empty.
        if (annotationManagerRef.element == null) {
            val annotationApi = mapView.annotations
            annotationManagerRef.element = annotationApi
                .createPointAnnotationManager()
        }

        //Add pins from the map's children, or from the bound data when there is any
        if (widgetData.isEmpty()) {
            // addPin skips coordinates already in geoPinMap, so another style load adds no second
            // annotation for the same pin.
            for (widgetWrapper in map.children) {
                MapboxMapCallbacks.addPin(viewModel,
                    geoPinMapState,
                    latLngBoundsState,
                    defaultIconRef,
                    colorTools, context, fontScale,
                    annotationManagerRef,
                    selectedWrapperRef,
                    selectedAnnotationRef,
                    wrapper, widgetWrapper)
            }
        } else {
            for (dataItem in widgetData) {
                dataItem.toBffGeoPin(viewModel.json)?.let { geoPin ->
                    //Generate a random widget for each data item to use as a wrapper for GeoPin object
                    val randomWidget = BffWidgetWrapper(
                        json = viewModel.json.encodeToJsonElement(geoPin),
                        name = "ma-map-pin",
                        key = UUID.randomUUID().toString())
                    randomWidget.attributes = viewModel.json.encodeToJsonElement(geoPin)

                    MapboxMapCallbacks.addPin(viewModel,
                        geoPinMapState, latLngBoundsState,
                        defaultIconRef,
                        colorTools, context, fontScale,
                        annotationManagerRef,
                        selectedWrapperRef,
                        selectedAnnotationRef,
                        wrapper, randomWidget)
                }
            }
        }

        // The flag is cleared before the move, so later style loads skip positioning even if the
        // move below throws.
        if (pendingCenter.value) {
            pendingCenter.value = false

            // The location component is turned on for every position type.
            mapView.location.enabled = true

            when (map.initialPositionType) {
                BffMapInitialPositionType.GPS_COORD -> {
                    trycatch {
                        // An initial position that does not parse leads to no camera move.
                        val latLng = map.initialPosition.toLatLng()
                        if (latLng != null) {
                            mapboxMap.flyTo(cameraOptions = CameraOptions.Builder()
                                .center(Point.fromLngLat(latLng.longitude, latLng.latitude))
                                .zoom(map.zoom.toDouble())
                                .build())
                        }
                    }
                }
                BffMapInitialPositionType.USER_LOCATION -> {
                    // Centering on the user's location runs at most once, and only when the map
                    // state is set. Without the permission a request is launched, and the
                    // container's permission callback then moves the camera to the current
                    // location.
                    if (!locationCentered.value) {
                        if (mapboxMapState.value != null) {
                            locationCentered.value = true

                            if (permissionState.hasPermission) {
                                MapboxScreenFragment.setCurrentLocation(context, mapboxMapState.value, map.zoom.toDouble())
                            } else {
                                // If Permission Not Granted, Request for the Permissions
                                permissionState.launchPermissionRequest()
                            }
                        }
                    }
                }
                BffMapInitialPositionType.ALL_PINS -> {
                    trycatch {
                        // The bounds cover every pin added so far, including the ones just added
                        // above. With no pins, build() throws and the camera stays put. Before
                        // layout, the map size passed to getBoundsZoomLevel is zero.
                        val bounds = latLngBoundsState.value.build()
                        val center = bounds.center
                        val ne = bounds.northeast
                        val sw = bounds.southwest
                        val zoomLevel = getBoundsZoomLevel(ne, sw, mapSizeState.value.width, mapSizeState.value.height, (context.resources.displayMetrics.widthPixels))

                        // An inset of 150 on every side keeps edge pins away from the border.
                        mapboxMap.easeTo(cameraOptions = CameraOptions.Builder()
                            .center(Point.fromLngLat(center.longitude, center.latitude))
                            .padding(EdgeInsets(150.0, 150.0, 150.0, 150.0))
                            .zoom(zoomLevel)
                            .build())
                    }
                }
                else -> {

                }
            }
        }
    }
}
