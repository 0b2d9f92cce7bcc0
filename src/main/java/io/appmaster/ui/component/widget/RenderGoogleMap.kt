/*
 * Shows a map widget as a Google MapView inside Compose, placing markers either from the widget's
 * static child pins or from runtime widget data. RenderGoogleMap parses the BffMap attributes and
 * registers the widget with the view model. It wraps the map in an animated, bordered box and
 * hands a lifecycle-aware MapView to GoogleMapViewContainer through GoogleMapView. The container
 * reacts to "show all pins" and "center at" requests held in view-model state, and on each view
 * update it rebuilds every marker, applies the initial camera position once and wires the click
 * listeners. Markers, their source wrappers and the camera bounds are shared by location (LatLng)
 * between the marker rebuild, the camera requests and the click handlers.
 */
package io.appmaster.ui.component.widget

import android.Manifest
import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffGeoPin
import io.appmaster.sdk.base.toBffIcon
import io.appmaster.sdk.base.toBffMap
import io.appmaster.sdk.entity.screen.BffMapInitialPositionType
import io.appmaster.sdk.entity.trigger.params.BffCenterAtType
import io.appmaster.sdk.entity.widget.BffGeoPin
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.BffWidgetLifecycleObserver
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.convertFontAwesomeToPinIcon
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.screen.googlemap.MapScreenFragment
import io.appmaster.ui.util.BffRoundedCornerShape
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffHeight
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.permissionState
import io.appmaster.ui.util.rememberTouchyMapViewWithLifecycle
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.toLatLng
import kotlinx.coroutines.launch
import kotlinx.serialization.json.encodeToJsonElement
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Creates a remembered MapView from rememberTouchyMapViewWithLifecycle and passes it, along with
 * the render data, to the container that fills it; it adds no layout of its own.
 */
@Composable
fun WidgetRenderData.GoogleMapView(
    widgetWrapper: BffWidgetWrapper,
    modifier: Modifier,
    bffWidget: BffWidget,
    viewModel: BffViewModel,
    colorTools: ColorTools
) {
    GoogleMapViewContainer(
        this,
        widgetWrapper,
        rememberTouchyMapViewWithLifecycle(),
        modifier,
        bffWidget,
        viewModel,
        colorTools
    )
}

/**
 * Renders nothing when the widget attributes are missing or do not parse as a BffMap. Otherwise
 * the widget is registered under a per-item key, and visibility, size and borders are driven from
 * the view model's copy of the widget rather than from the freshly parsed attributes.
 */
@Composable
fun WidgetRenderData.RenderGoogleMap() {
    val bffMap = widgetWrapper.attributes?.toBffMap(viewModel.json)
    if (bffMap != null) {
        // The key separates copies of the same map inside a list; for example, key "map" with
        // itemIndex 3 becomes "map3", and with no index it stays "map".
        val key =
            remember { if (itemIndex == null) widgetWrapper.key else "${widgetWrapper.key}$itemIndex" }
        // Registers the widget with the view model once
        remember { viewModel.subscribeWidget(key, widgetWrapper, bffMap) }
        val mapWidget = remember { viewModel.getWidget(key) }
        // The cast assumes the stored widget is still a BffMap, which holds because it was
        // subscribed with bffMap just above.
        val widget = remember { mapWidget.widget }.value as BffMap
        val visible = remember { mapWidget.visible }

        // A parent size of -1 is passed when the parent width or height is unknown.
        val mainModifier = this.mainModifier
            .bffWidgetWidth(widget.width, parentWidth ?: -1, fillWidth, margin = widget.margin)
            .bffWidgetHeight(widget.height, parentHeight ?: -1, fillHeight, widget.margin)

        // A stiffness of 10000 makes the show and hide springs settle almost at once; the 64x64
        // threshold ends the size animation once it is within that many pixels of its target.
        AnimatedVisibility(visible = visible.value,
            enter = expandIn(
                spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
            ) + fadeIn(
                spring(stiffness = 10000f)
            ),
            exit = fadeOut(
                spring(stiffness = 10000f)
            ) + shrinkOut(
                spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
            )
        ) {
            // This outer modifier sets padding, size, the dashed border and the rounded clip, so
            // the map is clipped to the border radius.
            val mapModifier = Modifier
                .bffPadding(parentPadding, margin = widget.margin)
                .bffHeight(widget.height, fillHeight)
                .bffWidth(widget.width, fillWidth)
                .dashedBorder(
                    widget.border,
                    ColorTools.FallbackColor.PRIMARY,
                    colorTools
                )
                .clip(BffRoundedCornerShape(widget.border.radius))

            Box(
                mapModifier
            ) {
                // For double borders the map is inset by 3dp, leaving room for the inner border
                // that the Spacer below draws inside the outer one.
                GoogleMapView(
                    widgetWrapper,
                    mainModifier
                        .then(
                            if (BffBorderStyle.isDoubleBorder(widget.border.style)) Modifier.padding(3.dp)
                            else Modifier
                        ),
                    mapWidget,
                    viewModel,
                    colorTools
                )
                // The Spacer fills the Box and draws the second border 1dp in from the edge, on
                // top of the map.
                if (BffBorderStyle.isDoubleBorder(widget.border.style)) {
                    Spacer(
                        modifier = Modifier
                            .matchParentSize()
                            .padding(1.dp)
                            .bffBorder(
                                widget.border.width,
                                widget.border.color,
                                ColorTools.FallbackColor.PRIMARY,
                                colorTools,
                                widget.border.radius
                            )
                    )
                }
            }
        }

        // Uses the same key as subscribeWidget so the lifecycle observer addresses the same
        // registered widget entry.
        BffWidgetLifecycleObserver(
            widgetWrapper,
            viewModel,
            key,
            item,
            itemIndex
        )
    }
}

/**
 * Owns the map state for one widget. Composition handles camera requests coming from the view
 * model, and the AndroidView update block loads the GoogleMap asynchronously, then rebuilds
 * markers, sets the initial position and installs the click listeners.
 */
@SuppressLint("ClickableViewAccessibility")
@Composable
private fun GoogleMapViewContainer(renderData: WidgetRenderData, widgetWrapper: BffWidgetWrapper, view: MapView, modifier: Modifier, widget: BffWidget, viewModel: BffViewModel, colorTools: ColorTools) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Keeps the user-location centering from running more than once for this composition.
    val locationCentered = remember { mutableStateOf(false) }
    // Stays null until getMapAsync delivers the map, so camera requests made during composition
    // before that point do nothing.
    val map = remember { mutableStateOf<GoogleMap?>(null) }
    // Maps each marker location to the wrapper it came from; the marker click and "center at geo
    // pin" lookups use it. The HashMap is changed in place, so these changes do not notify
    // Compose.
    val currentWidgetWrappers = remember { mutableStateOf(HashMap<LatLng, BffWidgetWrapper>()) }
    val isInitialPositionPending = remember { mutableStateOf(true) }
    // Collects every location included by the marker rebuilds and is used by both the "show all
    // pins" request and the ALL_PINS initial position.
    val googleMapBounds = remember { LatLngBounds.Builder() }
    // Holds the live marker for each location so it can be removed on rebuild or have its icon
    // reset; it is a plain map and not Compose state.
    val markers = remember { HashMap<LatLng, Marker>() }
    val selectedPin = remember { mutableStateOf<BffGeoPin?>(null) }
    val fontScale = LocalConfiguration.current.fontScale
    val bffMap = remember { widget.widget }.value as BffMap

    val currentWidgetData = widget.widgetData

    val timeUpdate = if (currentWidgetData.isNotEmpty()) remember { widget.currentTime } else null
    val selectedValue = remember { widget.selectedValue }

    val permissionState = permissionState(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) {
        MapScreenFragment.setCurrentLocation(
            context, map.value, bffMap.zoom.toFloat()
        )
    }

    // Starts as a default BffIcon and is replaced by the parsed map-level pin icon when one
    // parses; pins with a blank name or colour fall back to it.
    var mapIcon = remember { BffIcon() }

    val showAllPins = remember { widget.mapShowAllPins }
    val centerAtParams = remember { widget.mapCenterAtActionParams }

    trycatch {
        bffMap.pinIcon.attributes?.toBffIcon(viewModel.json)?.let { mapIcon = it }
    }

    // Runs during composition whenever the flag is set. If no location has been included yet,
    // build() throws inside trycatch before setShowAllPins is reached. The 150 is the padding in
    // pixels around the bounds.
    if (showAllPins.value) {
        trycatch {
            val update = CameraUpdateFactory.newLatLngBounds(googleMapBounds.build(), 150)
            map.value?.animateCamera(update)
            viewModel.setShowAllPins(widget.key)
        }
    }

    // Handles a pending "center at" request during composition; every branch that handles a type
    // ends by calling setCenterAlActionParams with the widget key.
    when (centerAtParams.value.type) {
        BffCenterAtType.USE_STATIC_DATA -> {
            // Static coordinates that do not parse give null, and the camera is left where it is.
            val indicatedPin = centerAtParams.value.value.toLatLng()
            if (indicatedPin != null) {
                map.value?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        indicatedPin,
                        centerAtParams.value.zoom.toFloat()
                    )
                )
            }
            viewModel.setCenterAlActionParams(widget.key)
        }

        BffCenterAtType.USE_GEO_PIN -> {
            // Matches pins by wrapper key against the requested value and animates to each match's
            // parsed location, with the zoom from the request.
            val indicatedPin = currentWidgetWrappers.value.filterValues {
                it.key == centerAtParams.value.value
            }
            indicatedPin.keys.forEach { latLng ->
                val widgetWrapper = currentWidgetWrappers.value[latLng]
                val pin = widgetWrapper?.attributes?.toBffGeoPin(viewModel.json)
                pin?.location?.toLatLng()?.let { pinLocation ->
                    map.value?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            pinLocation,
                            centerAtParams.value.zoom.toFloat()
                        )
                    )
                }
            }
            viewModel.setCenterAlActionParams(widget.key)
        }

        else -> {}
    }

    // Restores the default pin icon of the currently selected marker
    fun setSelectedMarkerDefaultIcon() {
        val pin = selectedPin.value ?: return
        val latLng = pin.location.toLatLng() ?: return
        val pinIcon = pin.icon
        val bitmap = (if (pinIcon.name.isNotBlank()) pinIcon.name else mapIcon.name).convertFontAwesomeToPinIcon(
            colorTools.getColor(
                (if (pinIcon.color.isBlank()) mapIcon else pinIcon).color,
                ColorTools.FallbackColor.ACCENT
            )
                .toComposeColor()
                .toArgb(),
            context,
            fontScale
        )
        markers[latLng]?.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
    }

    AndroidView(
        factory = { view },
        modifier = modifier,
        update = { mapView ->
            coroutineScope.launch {
                // Turns the callback-based getMapAsync into a suspending call, so the rest of the
                // block runs only once the map exists.
                val googleMap = suspendCoroutine<GoogleMap> { continuation ->
                    mapView.getMapAsync { continuation.resume(it) }
                }
                map.value = googleMap

                // With no widget data, markers come from the map's static child pins. Either
                // branch first removes every existing marker and clears both lookups, so each
                // update rebuilds the full set.
                if (currentWidgetData.isEmpty()) {
                    markers.keys.forEach {
                        markers[it]?.remove()
                    }
                    markers.clear()
                    currentWidgetWrappers.value.clear()
                    bffMap.children.forEach {
                        val geoPin =
                            it.attributes?.toBffGeoPin(viewModel.json)
                                ?: return@forEach
                        val locationLatLongText = geoPin.location
                        val pin = locationLatLongText.toLatLng() ?: return@forEach
                        // A later pin at the same location as an earlier one is skipped, so the
                        // first pin keeps that location.
                        if (!currentWidgetWrappers.value.containsKey(pin)) {
                            currentWidgetWrappers.value[pin] = it

                            googleMapBounds.include(pin)
                            var iconName = geoPin.icon.name
                            var iconColor = geoPin.icon.color
                            val mapIconL = mapIcon

                            if (iconName.isBlank()) {
                                iconName = mapIconL.name
                            }
                            if (iconColor.isBlank()) {
                                iconColor = mapIconL.color
                            }
                            // The resolved icon name and colour are rendered to a bitmap, with the
                            // font scale applied; a colour that does not resolve uses the accent
                            // fallback.
                            val icon = iconName.convertFontAwesomeToPinIcon(
                                colorTools.getColor(
                                    iconColor,
                                    ColorTools.FallbackColor.ACCENT
                                )
                                    .toComposeColor()
                                    .toArgb(),
                                context,
                                fontScale
                            )
                            googleMap.addMarker(
                                MarkerOptions().position(pin).icon(BitmapDescriptorFactory.fromBitmap(icon))
                            )?.let { marker ->
                                markers[pin] = marker
                            }
                        }
                    }
                } else {
                    markers.keys.forEach {
                        markers[it]?.remove()
                    }
                    markers.clear()
                    currentWidgetWrappers.value.clear()
                    // Each widget data item is parsed as a geo pin, and items that do not parse
                    // are skipped. Each accepted pin gets a wrapper with a random UUID key and
                    // type "ma-map-pin", so the click and "center at" lookups work the same way as
                    // for static children.
                    currentWidgetData.forEach {
                        val geoPin =
                            it.toBffGeoPin(viewModel.json)
                                ?: return@forEach
                        val pinJson =
                            viewModel.json.encodeToJsonElement(geoPin)

                        val key = UUID.randomUUID().toString()
                        val wrapper = BffWidgetWrapper(pinJson, "ma-map-pin", _key = key)
                        wrapper.attributes = viewModel.json.encodeToJsonElement(geoPin)
                        val pin = geoPin.location.toLatLng() ?: return@forEach
                        if (!currentWidgetWrappers.value.containsKey(pin)) {
                            currentWidgetWrappers.value[pin] = wrapper

                            googleMapBounds.include(pin)
                            var iconName = geoPin.icon.name
                            var iconColor = geoPin.icon.color
                            val mapIconL = mapIcon

                            if (iconName.isBlank()) {
                                iconName = mapIconL.name
                            }
                            if (iconColor.isBlank()) {
                                iconColor = mapIconL.color
                            }
                            val icon = iconName.convertFontAwesomeToPinIcon(
                                colorTools.getColor(
                                    iconColor,
                                    ColorTools.FallbackColor.ACCENT
                                )
                                    .toComposeColor()
                                    .toArgb(),
                                context,
                                fontScale
                            )
                            map.value?.let {
                                it.addMarker(
                                    MarkerOptions().position(pin).icon(BitmapDescriptorFactory.fromBitmap(icon))
                                )?.let { marker ->
                                    markers[pin] = marker
                                }
                            }
                        }
                    }
                }

                // The flag is cleared before the switch, so the initial position is applied only
                // on the first update that reaches this point, even if that attempt fails.
                if (isInitialPositionPending.value) {
                    isInitialPositionPending.value = false
                    when (bffMap.initialPositionType) {
                        // moveCamera jumps straight to the position with no animation; an
                        // unparsable position leaves the camera unchanged.
                        BffMapInitialPositionType.GPS_COORD -> {
                            trycatch {
                                val indicatedPin = bffMap.initialPosition.toLatLng()
                                if (indicatedPin != null)
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(indicatedPin, bffMap.zoom.toFloat()))
                            }
                        }

                        BffMapInitialPositionType.USER_LOCATION -> {
                            if (!locationCentered.value && map.value != null) {
                                locationCentered.value = true
                                // With location permission already granted the camera is centred
                                // on the user now. Otherwise a permission request is launched, and
                                // centering is left to the lambda given to permissionState.
                                if (permissionState.hasPermission) {
                                    MapScreenFragment.setCurrentLocation(
                                        context, map.value, bffMap.zoom.toFloat()
                                    )
                                } else {
                                    permissionState.launchPermissionRequest()
                                }
                            }
                        }

                        BffMapInitialPositionType.ALL_PINS -> {
                            trycatch {
                                // build() throws when no pin location was included, which happens
                                // when every pin was skipped; the trycatch wrapper surrounds that
                                // call.
                                val update = CameraUpdateFactory.newLatLngBounds(googleMapBounds.build(), 150)
                                googleMap.animateCamera(update)
                            }
                        }

                        else -> {}
                    }
                }
                // Tapping or long-pressing empty map restores the selected marker's icon and
                // clears the selection.
                googleMap.setOnMapClickListener {
                    setSelectedMarkerDefaultIcon()
                    selectedPin.value = null
                }
                googleMap.setOnMapLongClickListener {
                    setSelectedMarkerDefaultIcon()
                    selectedPin.value = null
                }
                // The wrapper is found by the marker's position, which matches the LatLng key used
                // when the marker was added.
                googleMap.setOnMarkerClickListener { marker ->
                    // center over marker
                    val w = currentWidgetWrappers.value[marker.position]
                    setSelectedMarkerDefaultIcon()
                    if (w != null) {
                        selectedPin.value = w.attributes?.toBffGeoPin(viewModel.json)
                    }
                    googleMap.animateCamera(
                        CameraUpdateFactory.newLatLng(
                            marker.position
                        )
                    )
                    // Returning false lets the map's default marker-click behaviour run as well as
                    // this handler.
                    false
                }
            }
        }
    )
}
