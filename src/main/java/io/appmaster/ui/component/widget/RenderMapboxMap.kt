/*
 * Draws the map widget in Compose. RenderMapboxMap reads the map attributes, subscribes the widget
 * to the view model under an id built from its key and any item index, and wraps the map in an
 * animated box with a border. MapboxMapView renders only when a mapbox_map module is configured.
 * MapboxMapViewContainer owns the state shared with MapboxMapCallbacks and StyleLoadedListener:
 * the coordinate-keyed pin map, the bounds builder, the selection and manager holders, and the
 * measured size. On recomposition it also carries out show-all-pins and center-at requests from
 * the widget state, then reports them to the view model.
 */
package io.appmaster.ui.component.widget

import android.Manifest
import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffGeoPin
import io.appmaster.sdk.base.toBffIcon
import io.appmaster.sdk.base.toBffMap
import io.appmaster.sdk.entity.module.params.BffModMapboxMapParams
import io.appmaster.sdk.entity.trigger.params.BffCenterAtActionParams
import io.appmaster.sdk.entity.trigger.params.BffCenterAtType
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.BffWidgetLifecycleObserver
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.screen.mapbox.MapboxScreenFragment
import io.appmaster.ui.util.BffRoundedCornerShape
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffHeight
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.getBoundsZoomLevel
import io.appmaster.ui.util.permissionState
import io.appmaster.ui.util.rememberTouchyMapboxViewWithLifecycle
import io.appmaster.ui.util.toLatLng
import kotlinx.serialization.json.decodeFromJsonElement
import kotlin.jvm.internal.Ref

@Composable
fun WidgetRenderData.RenderMapboxMap() {
    val bffMap = widgetWrapper.attributes?.toBffMap(viewModel.json)

    // When toBffMap yields null, nothing is drawn and no subscription is made.
    if (bffMap != null) {
        //Keep track of important state objects here
        val widgetId = remember {
            // Inside a list each row needs its own id: key "map" at item index 2 gives "map_2".
            // Outside a list the key alone is used. Because remember has no keys, the id is
            // computed once.
            if (itemIndex != null) {
                "${widgetWrapper.key}_$itemIndex"
            } else {
                widgetWrapper.key
            }
        }

        remember {
            // remember with no keys makes the subscription run once, on first composition, not on
            // every recomposition.
            viewModel.subscribeWidget(widgetId,
                widgetWrapper,
                bffMap)
        }

        val mapWidget = remember { viewModel.getWidget(widgetId) }
        // The map is read once from the view model's widget state; the cast assumes the subscribed
        // widget holds a BffMap.
        val map = remember { mapWidget.widget }.value as BffMap

        // A missing parent width or height is passed as -1.
        val mapModifier = mainModifier
            .bffWidgetWidth(map.width,
                parentWidth ?: -1,
                fillWidth = fillWidth, margin = map.margin)
            .bffWidgetHeight(
                map.height,
                parentHeight ?: -1,
                fillHeight = fillHeight, margin = map.margin)

        // Visibility comes from the view model's widget state, and stiffness 10000 makes the show
        // and hide animations very short.
        AnimatedVisibility(visible = mapWidget.visible.value,
            enter = fadeIn(animationSpec = spring(stiffness = 10000f)) +
                    expandVertically(animationSpec = spring(stiffness = 10000f, visibilityThreshold = IntSize.VisibilityThreshold)),
            exit = shrinkVertically(animationSpec = spring(stiffness = 10000f, visibilityThreshold = IntSize.VisibilityThreshold)) +
                    fadeOut(animationSpec = spring(stiffness = 10000f))) {
            Box(modifier = Modifier
                .bffPadding(parentPadding, margin = map.margin)
                .bffHeight(map.height, fillHeight)
                .bffWidth(map.width, fillWidth)
                .dashedBorder(map.border, ColorTools.FallbackColor.PRIMARY, colorTools)
                .clip(BffRoundedCornerShape(map.border.radius))
                , contentAlignment = Alignment.Center
            ) {
                // With a double border, the map is inset by 3 dp so the outer box border and the
                // Spacer border drawn below stay apart.
                val borderModifier = if (BffBorderStyle.isDoubleBorder(map.border.style)) {
                    Modifier.padding(3.dp)
                } else Modifier

                MapboxMapView(this@RenderMapboxMap, widgetWrapper,
                    mapModifier.then(borderModifier),
                    mapWidget,
                    viewModel,
                    colorTools)

                if (BffBorderStyle.isDoubleBorder(map.border.style)) {
                    Spacer(modifier = Modifier.matchParentSize()
                        .padding(1.dp)
                        .bffBorder(map.border.width,
                            map.border.color,
                            ColorTools.FallbackColor.PRIMARY,
                            colorTools,
                            map.border.radius))
                }
            }
        }

        // Uses the same widgetId as the subscription, so both refer to the same widget state.
        BffWidgetLifecycleObserver(widgetWrapper, viewModel, widgetId,
            item, itemIndex)
    }
}

/**
 * Hosts the MapView and keeps every state object the callbacks need across recompositions. The
 * AndroidView update block passes all of them to initMap.
 */
@SuppressLint("ClickableViewAccessibility")
@Composable
private fun MapboxMapViewContainer(
    data: WidgetRenderData,
    widgetWrapper: BffWidgetWrapper,
    mapView: MapView,
    modifier: Modifier,
    widget: BffWidget,
    viewModel: BffViewModel,
    colorTools: ColorTools,
) {
    val context = LocalContext.current
    val map = remember { widget.widget }.value as BffMap
    val widgetData = widget.widgetData
    if (widgetData.isNotEmpty()) {
        remember { widget.currentTime }
    }
    // pendingCenter starts true so the first style load applies the initial position, and
    // StyleLoadedListener sets it to false. locationCentered limits centering on the user's
    // location to one run.
    val pendingCenter = remember { mutableStateOf(true) }
    val locationCentered = remember { mutableStateOf(false) }
    // This stays zero until the view is laid out. After that, onGloballyPositioned keeps it at the
    // map's pixel size, which the zoom-to-fit uses.
    val mapSizeState = remember { mutableStateOf(IntSize.Zero) }
    val mapboxMapState = remember { mutableStateOf<MapboxMap?>(null) }
    // These holders are kept across compositions and start at null. The listeners registered in
    // initMap keep the holders they were given and write the selection and annotation manager into
    // them.
    val lastFamily = remember { Ref.ObjectRef<BffWidgetWrapper?>() }
    val lastAnnotation = remember { Ref.ObjectRef<PointAnnotation?>() }
    val mapboxAnnotationManager = remember { Ref.ObjectRef<PointAnnotationManager?>() }

    // The callback moves the camera to the current location at the map's zoom. StyleLoadedListener
    // launches the request when the permission is missing.
    val permissionState = permissionState(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
        callback = ({
            MapboxScreenFragment.setCurrentLocation(context, mapboxMapState.value, map.zoom.toDouble())
        }))

    val fontScale = LocalConfiguration.current.fontScale

    // Pins are keyed by exact coordinates, so two pins at the same point share one entry. The
    // entries keep the order the pins were added in, which is their order in the data.
    val geoPinMap = remember { mutableStateOf<HashMap<LatLng, BffWidgetWrapper>>(linkedMapOf()) }
    val latLngBounds = remember { mutableStateOf(LatLngBounds.Builder()) }
    // Unlike the holders above, this holder is created anew on every composition. It starts as
    // BffIcon() and is replaced below by the map's pin icon when that parses.
    val defaultIcon = Ref.ObjectRef<BffIcon>()
    defaultIcon.element = BffIcon()

    // These view-model states drive the two camera requests below. Reading their values during
    // composition recomposes this function when they change.
    val mapShowAllPins = remember { widget.mapShowAllPins }
    val mapCenterAtActionParams = remember { widget.mapCenterAtActionParams }

    // Use the map's pin icon as the default icon when it can be read
    trycatch {
        map.pinIcon.attributes?.toBffIcon(viewModel.json)?.let {
            defaultIcon.element = it
        }
    }

    // Fits the camera to all pins. LatLngBounds.Builder.build() throws when no point has been
    // included, and the throw skips the rest of the block, setShowAllPins included. Before layout,
    // the size passed to getBoundsZoomLevel is zero.
    if (mapShowAllPins.value) {
        trycatch {
            val bounds = latLngBounds.value.build()
            val center = bounds.center
            val ne = bounds.northeast
            val sw = bounds.southwest
            val zoomLevel = getBoundsZoomLevel(ne, sw, mapSizeState.value.width, mapSizeState.value.height, context.resources.displayMetrics.widthPixels)

            mapboxMapState.value?.let {
                // An inset of 150 on every side keeps edge pins away from the border. easeTo
                // animates from the current camera.
                it.easeTo(cameraOptions = CameraOptions.Builder()
                    .center(Point.fromLngLat(center.longitude, center.latitude))
                    .padding(EdgeInsets(150.0, 150.0, 150.0, 150.0))
                    .zoom(zoomLevel)
                    .build())
            }

            viewModel.setShowAllPins(widget.key)
        }

    }

    // USE_STATIC_DATA reads the value as coordinates, and USE_GEO_PIN reads it as a pin key; any
    // other type does nothing. Both handled types report back through setCenterAlActionParams even
    // when no camera move was made.
    when (readCenterAtParams(mapCenterAtActionParams).type) {
        BffCenterAtType.USE_STATIC_DATA -> {
            mapCenterAtActionParams.value.value.toLatLng()?.let { latLng ->
                mapboxMapState.value?.flyTo(cameraOptions = CameraOptions.Builder()
                    .center(Point.fromLngLat(latLng.longitude, latLng.latitude))
                    .zoom(mapCenterAtActionParams.value.zoom.toDouble())
                    .build())
            }
            viewModel.setCenterAlActionParams(widget.key)
        }
        BffCenterAtType.USE_GEO_PIN -> {
            // Pins are matched by wrapper key. Data-bound pins get random keys in
            // StyleLoadedListener, so matches come from the map's children. With several matches,
            // each one issues a flyTo in entry order.
            val widgetKeys = geoPinMap.value.filter { it.value.key == mapCenterAtActionParams.value.value }
            for (widgetKey in widgetKeys.keys) {
                geoPinMap.value[widgetKey]?.let {
                    it.attributes?.toBffGeoPin(viewModel.json)?.let { geoPin ->
                        geoPin.location.toLatLng()?.let { latLng ->
                            mapboxMapState.value?.flyTo(cameraOptions = CameraOptions.Builder()
                                .center(Point.fromLngLat(latLng.longitude, latLng.latitude))
                                .zoom(mapCenterAtActionParams.value.zoom.toDouble())
                                .build())
                        }
                    }
                }
            }
            viewModel.setCenterAlActionParams(widget.key)
        }
        else -> {}
    }

    // factory returns the remembered MapView, so the same view is reused. update runs initMap with
    // the current state objects.
    AndroidView(modifier = modifier.onGloballyPositioned { coordinates ->
        mapSizeState.value = IntSize(coordinates.size.width, coordinates.size.height)
    },
        factory = {
            mapView
        },
        update = {
            MapboxMapCallbacks.initMap(
                mapView = it,
                mapboxMapState = mapboxMapState,
                data = data,
                viewModel = viewModel,
                widgetWrapper = widgetWrapper,
                lastAnnotation = lastAnnotation,
                lastFamily = lastFamily,
                annotationManager = mapboxAnnotationManager,
                geoPinMap = geoPinMap,
                latLngBounds = latLngBounds,
                defaultIcon = defaultIcon,
                colorTools = colorTools,
                context = context,
                fontScale = fontScale,
                childrenData = widgetData,
                bffMap = map,
                pendingCenter = pendingCenter,
                locationCentered = locationCentered,
                permissionState = permissionState,
                mapSize = mapSizeState
            )
        })
}

@Composable
private fun MapboxMapView(
    data: WidgetRenderData,
    widgetWrapper: BffWidgetWrapper,
    modifier: Modifier,
    widget: BffWidget,
    viewModel: BffViewModel,
    colorTools: ColorTools,
) {
    // Without a module named mapbox_map, nothing is rendered. The module's params are decoded into
    // BffModMapboxMapParams.
    val service = viewModel.modules?.firstOrNull {
        it.name == "mapbox_map"
    }?.params

    if (service != null) {
        val params = service.let { viewModel.json.decodeFromJsonElement<BffModMapboxMapParams>(it) }
        val map = remember { widget.widget }.value as BffMap

        // The view is remembered together with its lifecycle and built from the module key and the
        // map zoom.
        val mapView = rememberTouchyMapboxViewWithLifecycle(params.key, map.zoom)

        MapboxMapViewContainer(
            data, widgetWrapper, mapView, modifier, widget, viewModel, colorTools)
    }
}

/**
 * Reads the current center-at action parameters.
 */
private fun readCenterAtParams(centerAtParams: MutableState<BffCenterAtActionParams>) : BffCenterAtActionParams {
    return centerAtParams.value
}
