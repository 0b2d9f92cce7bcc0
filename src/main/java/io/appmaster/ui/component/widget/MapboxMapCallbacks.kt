/*
 * Handles pins and taps for the Mapbox map widget. Each geo pin is drawn as a point annotation,
 * recorded in a coordinate-keyed pin map and added to the bounds builder, and the first pin
 * installs click and long-click listeners for the whole manager. A pin tap goes through
 * selectPinAnnotation, which sends the pin event, restores the previously selected pin by deleting
 * and re-adding it, and swaps the tapped pin to the selected marker. A map tap sends the map event
 * and restores any selected pin the same way. The selection lives in two shared holders, one for
 * the wrapper and one for the annotation, which these methods set and clear together.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.IntSize
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.annotation.generated.OnPointAnnotationClickListener
import com.mapbox.maps.plugin.annotation.generated.OnPointAnnotationLongClickListener
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnMapLongClickListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMapLongClickListener
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffGeoPin
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.R
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.convertFontAwesomeToBitmap
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.screen.mapbox.MapboxScreenFragment
import io.appmaster.ui.util.PermissionState
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.toLatLng
import io.appmaster.ui.util.toStringLatLng
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonElement

/**
 * Holds no state of its own; all state comes in through the holders and MutableState values from
 * the caller, so every call must get the same holders for the selection to stay consistent.
 */
object MapboxMapCallbacks {
    /**
     * Called by the annotation listeners with the tapped annotation. The pin is found by
     * rebuilding a LatLng from the annotation point and looking it up in geoPinMap by exact
     * coordinates, so an annotation not in the map is neither selected nor reported. The callback
     * gets the previously selected wrapper and true; the listeners pass one that re-adds that pin
     * with shouldReplace set.
     */
    internal fun selectPinAnnotation(
        selectedWrapperRef: Ref.ObjectRef<BffWidgetWrapper?>,
        viewModel: BffViewModel,
        geoPinMap: MutableState<HashMap<LatLng, BffWidgetWrapper>>,
        context: Context,
        defaultIconRef: Ref.ObjectRef<BffIcon>,
        colorTools: ColorTools,
        fontScale: Float,
        selectedAnnotationRef: Ref.ObjectRef<PointAnnotation?>,
        annotationManagerRef: Ref.ObjectRef<PointAnnotationManager?>,
        wrapper: BffWidgetWrapper,
        annotation: PointAnnotation,
        eventName: String,
        mapMarkerClickedCallback: (BffWidgetWrapper, Boolean) -> Unit
    ) {
        val latLng = LatLng(annotation.point.latitude(),
            annotation.point.longitude())

        // When a pin is already selected, its own icon is rebuilt first. A blank name or a zero
        // size falls back to the default icon, and ColorTools is given the accent color as its
        // fallback.
        selectedWrapperRef.element?.let {
            it.attributes?.toBffGeoPin(viewModel.json)?.let { lastGeoPin ->
                val bitmap = convertFontAwesomeToBitmap(
                    text = lastGeoPin.icon.name.ifBlank { defaultIconRef.element.name },
                    color = colorTools.getColor(lastGeoPin.icon.color, ColorTools.FallbackColor.ACCENT).toComposeColor().toArgb(),
                    context = context,
                    fontScale = fontScale,
                    width = if (lastGeoPin.icon.size != 0) lastGeoPin.icon.size else defaultIconRef.element.size,
                    height = if (lastGeoPin.icon.size != 0) lastGeoPin.icon.size else defaultIconRef.element.size
                )

                selectedAnnotationRef.element?.let { selectedAnnotation ->
                    selectedAnnotation.iconImageBitmap = bitmap
                    selectedAnnotation.iconImage = "icon_default_name_"
                    annotationManagerRef.element?.update(selectedAnnotation)
                }

                val selectedBitmap = MapboxScreenFragment.bitmapFromDrawableRes(context, R.drawable.ic_map_marker_selected)
                if (selectedBitmap != null) {
                    selectedAnnotationRef.element?.let { selectedAnnotation ->
                        selectedAnnotation.iconImageBitmap = selectedBitmap
                        annotationManagerRef.element?.update(selectedAnnotation)
                    }
                }
            }
        }

        // Only a tap on a known pin sends an event. The event carries the pin's attributes as the
        // record, the pin's entry index and its coordinates as a string.
        if (geoPinMap.value.contains(latLng)) {
            geoPinMap.value[latLng]?.let { currentData ->
                currentData.attributes?.toBffGeoPin(viewModel.json)?.let {
                    val attributes = currentData.attributes
                    // The index follows the map's entry order, which is the order pins were
                    // added in (their order in the data).
                    val index = geoPinMap.value.keys.indexOf(latLng)
                    viewModel.sendActionToSupervisorFromWidget(
                        wrapper,
                        eventName,
                        itemParams = BffItemParams(record = attributes, itemIndex = index, location = latLng.toStringLatLng()))
                }

                // Selecting a different pin deletes the old selected annotation and gives the old
                // wrapper to the callback, which re-creates it with its normal icon. Tapping the
                // pin that is already selected (same key) skips this.
                if (selectedWrapperRef.element != null && selectedWrapperRef.element!!.key != currentData.key) {
                    selectedAnnotationRef.element?.let {
                        annotationManagerRef.element?.delete(it)
                        mapMarkerClickedCallback(selectedWrapperRef.element!!, true)
                    }
                }

                // If the selected-marker drawable gives no bitmap, the tapped pin keeps its icon
                // and neither selection holder changes.
                val bitmap = MapboxScreenFragment.bitmapFromDrawableRes(context, R.drawable.ic_map_marker_selected)

                if (bitmap != null) {
                    annotation.iconImageBitmap = bitmap
                    annotation.iconImage = "icon_default_name_"
                    annotationManagerRef.element?.update(annotation)
                    // Both holders are written together, so handleMapTap and the next pin tap see
                    // a wrapper and an annotation that match.
                    selectedAnnotationRef.element = annotation
                    selectedWrapperRef.element = currentData
                }
            }
        }
    }
    /**
     * Runs for both map taps and long taps. The map event is always sent first, with the widget's
     * own item and index and the tapped point; after that any current selection is undone. It
     * returns true only when a selection existed: a tap after selecting a pin returns true, and a
     * second tap returns false. Mapbox treats true as the click being consumed.
     */
    internal fun MapboxMapCallbacks.handleMapTap(
        data: WidgetRenderData,
        viewModel: BffViewModel,
        wrapper: BffWidgetWrapper,
        selectedWrapperRef: Ref.ObjectRef<BffWidgetWrapper?>,
        selectedAnnotationRef: Ref.ObjectRef<PointAnnotation?>,
        annotationManagerRef: Ref.ObjectRef<PointAnnotationManager?>,
        geoPinMap: MutableState<HashMap<LatLng, BffWidgetWrapper>>,
        latLngBounds: MutableState<LatLngBounds.Builder>,
        defaultIcon: Ref.ObjectRef<BffIcon>,
        colorTools: ColorTools,
        context: Context,
        fontScale: Float,
        point: Point,
        mapTappedEvent: String
    ) : Boolean {
        var selectedPin = false
        viewModel.sendActionToSupervisorFromWidget(
            wrapper,
            mapTappedEvent,
            itemParams = BffItemParams(record = data.item, itemIndex = data.itemIndex, location = point.toStringLatLng()))

        selectedWrapperRef.element?.let { selectedWrapper ->
            selectedAnnotationRef.element?.let {
                // The pin is re-added with shouldReplace true so it comes back with its regular
                // icon, even though its coordinates are already in geoPinMap.
                annotationManagerRef.element?.delete(it)

                addPinAnnotation(viewModel,
                    geoPinMap,
                    latLngBounds, defaultIcon,
                    colorTools,
                    context,
                    fontScale,
                    annotationManagerRef,
                    selectedWrapperRef,
                    selectedAnnotationRef,
                    wrapper,
                    selectedWrapper, true)
            }

            // Both holders are cleared even when no annotation was recorded, so no stale wrapper
            // stays selected.
            selectedWrapperRef.element = null
            selectedAnnotationRef.element = null
            selectedPin = true
        }

        return selectedPin
    }

    /**
     * Adds one pin. Nothing happens unless the pin wrapper's attributes parse as a geo pin with a
     * readable location. With shouldReplace false, coordinates already in geoPinMap are skipped,
     * so a second call for the same point adds no annotation. With true, the entry is overwritten
     * and a new annotation is created. wrapper is the map widget used for events, and
     * widgetWrapper is the pin itself.
     */
    private fun addPinAnnotation(viewModel: BffViewModel,
                                 geoPinMap: MutableState<HashMap<LatLng, BffWidgetWrapper>>,
                                 latLngBounds: MutableState<LatLngBounds.Builder>,
                                 defaultIcon: Ref.ObjectRef<BffIcon>,
                                 colorTools: ColorTools,
                                 context: Context,
                                 fontScale: Float,
                                 annotationManagerRef: Ref.ObjectRef<PointAnnotationManager?>,
                                 selectedWrapperRef: Ref.ObjectRef<BffWidgetWrapper?>,
                                 selectedAnnotationRef: Ref.ObjectRef<PointAnnotation?>,
                                 wrapper: BffWidgetWrapper,
                                 widgetWrapper: BffWidgetWrapper,
                                 shouldReplace: Boolean) {
        widgetWrapper.attributes?.toBffGeoPin(viewModel.json)?.let { geoPin ->
            geoPin.location.toLatLng()?.let { latLng ->
                if (!geoPinMap.value.containsKey(latLng) || shouldReplace) {
                    // In the linked map, overwriting an existing key keeps the entry at its
                    // original position, so pin indexes do not shift when a selected pin is
                    // restored.
                    geoPinMap.value[latLng] = widgetWrapper
                    // The builder is never reset here, so the bounds keep every coordinate ever
                    // added, including replaced pins.
                    latLngBounds.value.include(latLng)

                    // A blank icon name, a blank color or a zero size each falls back to the
                    // default icon's value. ColorTools is given the primary text color as its
                    // fallback.
                    val bitmap = convertFontAwesomeToBitmap(
                        text = geoPin.icon.name.ifBlank { defaultIcon.element.name },
                        color = colorTools.getColor(geoPin.icon.color.ifBlank { defaultIcon.element.color }, ColorTools.FallbackColor.PRIMARY_TEXT).toComposeColor().toArgb(),
                        context = context,
                        fontScale = fontScale,
                        width = if (geoPin.icon.size != 0) geoPin.icon.size else defaultIcon.element.size,
                        height = if (geoPin.icon.size != 0) geoPin.icon.size else defaultIcon.element.size,
                    )

                    // Point.fromLngLat takes longitude first, the reverse of LatLng.
                    val markerOptions = PointAnnotationOptions()
                        .withPoint(Point.fromLngLat(latLng.longitude, latLng.latitude))
                        .withIconImage(bitmap)

                    // If no manager exists yet, no annotation is drawn, yet the pin is already
                    // recorded in geoPinMap and in the bounds.
                    annotationManagerRef.element?.create(markerOptions)

                    // These listeners are attached to the whole manager and fire for a tap on any
                    // of its pins, so each is added only once per manager.
                    if (annotationManagerRef.element?.longClickListeners?.isEmpty() == true) annotationManagerRef.element?.addLongClickListener(OnPointAnnotationLongClickListener { pointAnnotation ->
                        selectPinAnnotation(selectedWrapperRef, viewModel, geoPinMap, context, defaultIcon, colorTools, fontScale,
                            selectedAnnotationRef, annotationManagerRef, wrapper, pointAnnotation, "on_pin_long_tap"
                        ) { previousWrapper, replace ->
                            // Put the previously selected pin back with its own icon
                            addPinAnnotation(viewModel, geoPinMap, latLngBounds, defaultIcon, colorTools, context, fontScale,
                                annotationManagerRef, selectedWrapperRef, selectedAnnotationRef, wrapper, previousWrapper, replace)
                        }
                        // Returning true marks the long click as consumed by this listener.
                        true
                    })

                    // Mirrors the long-click listener but sends on_pin_tap. Like that listener, it
                    // keeps the holders and the map wrapper from the call that first installed it.
                    if (annotationManagerRef.element?.clickListeners?.isEmpty() == true) annotationManagerRef.element?.addClickListener(OnPointAnnotationClickListener { pointAnnotation ->
                        selectPinAnnotation(selectedWrapperRef, viewModel, geoPinMap, context, defaultIcon, colorTools, fontScale,
                            selectedAnnotationRef, annotationManagerRef, wrapper, pointAnnotation, "on_pin_tap"
                        ) { previousWrapper, replace ->
                            // Put the previously selected pin back with its own icon
                            addPinAnnotation(viewModel, geoPinMap, latLngBounds, defaultIcon, colorTools, context, fontScale,
                                annotationManagerRef, selectedWrapperRef, selectedAnnotationRef, wrapper, previousWrapper, replace)
                        }
                        true
                    })
                }
            }
        }
    }

    /**
     * Wires up a MapView. It stores the view's MapboxMap, registers map click and long-click
     * listeners that run handleMapTap, and then loads a fixed style URI. StyleLoadedListener adds
     * the pins and sets the first camera position when the style loads, so pins only appear after
     * that. Each call registers a new pair of listeners and starts a new style load.
     */
    fun initMap(
        mapView: MapView,
        mapboxMapState: MutableState<MapboxMap?>,
        data: WidgetRenderData,
        viewModel: BffViewModel,
        widgetWrapper: BffWidgetWrapper,
        lastAnnotation: Ref.ObjectRef<PointAnnotation?>,
        lastFamily: Ref.ObjectRef<BffWidgetWrapper?>,
        annotationManager: Ref.ObjectRef<PointAnnotationManager?>,
        geoPinMap: MutableState<HashMap<LatLng, BffWidgetWrapper>>,
        latLngBounds: MutableState<LatLngBounds.Builder>,
        defaultIcon: Ref.ObjectRef<BffIcon>,
        colorTools: ColorTools,
        context: Context,
        fontScale: Float,
        childrenData: SnapshotStateList<JsonElement>,
        bffMap: BffMap,
        pendingCenter: MutableState<Boolean>,
        locationCentered: MutableState<Boolean>,
        permissionState: PermissionState,
        mapSize: MutableState<IntSize>
    ) {
        mapboxMapState.value = mapView.getMapboxMap()
        mapboxMapState.value?.let { mapboxMap ->
            mapboxMap.addOnMapLongClickListener(OnMapLongClickListener { point ->
                handleMapTap(data, viewModel, widgetWrapper, lastFamily, lastAnnotation, annotationManager,
                    geoPinMap, latLngBounds, defaultIcon, colorTools, context, fontScale, point, "on_map_long_tap")
            })
            mapboxMap.addOnMapClickListener(OnMapClickListener { point ->
                handleMapTap(data, viewModel, widgetWrapper, lastFamily, lastAnnotation, annotationManager,
                    geoPinMap, latLngBounds, defaultIcon, colorTools, context, fontScale, point, "on_map_tap")
            })
            mapboxMap.loadStyleUri("mapbox://styles/mapbox/streets-v11",
                StyleLoadedListener(annotationManager, mapView, childrenData, bffMap, pendingCenter, locationCentered,
                    mapboxMapState, permissionState, context, viewModel, geoPinMap, latLngBounds, defaultIcon,
                    colorTools, fontScale, lastFamily, lastAnnotation, widgetWrapper, mapboxMap, mapSize))
        }
    }

    /**
     * Public entry used when the style loads. It never replaces, so a pin at coordinates already
     * in geoPinMap is left as it is.
     */
    fun addPin(
        viewModel: BffViewModel,
        geoPinMap: MutableState<HashMap<LatLng, BffWidgetWrapper>>,
        latLngBounds: MutableState<LatLngBounds.Builder>,
        defaultIcon: Ref.ObjectRef<BffIcon>,
        colorTools: ColorTools,
        context: Context,
        fontScale: Float,
        annotationManagerRef: Ref.ObjectRef<PointAnnotationManager?>,
        selectedWrapperRef: Ref.ObjectRef<BffWidgetWrapper?>,
        selectedAnnotationRef: Ref.ObjectRef<PointAnnotation?>,
        wrapper: BffWidgetWrapper,
        widgetWrapper: BffWidgetWrapper
    ) {
        addPinAnnotation(viewModel,
            geoPinMap,
            latLngBounds,
            defaultIcon,
            colorTools,
            context,
            fontScale,
            annotationManagerRef,
            selectedWrapperRef,
            selectedAnnotationRef,
            wrapper,
            widgetWrapper, false)
    }
}
