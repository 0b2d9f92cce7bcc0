package io.appmaster.ui.screen.geopicker

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import io.appmaster.sdk.entity.BffLatLng
import io.appmaster.sdk.entity.module.params.BffModMapboxMapParams
import io.appmaster.sdk.entity.screen.BffMapLayer
import io.appmaster.ui.util.rememberMapViewWithLifecycle
import io.appmaster.ui.util.rememberMapboxViewWithLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Zoom the picker opens at: street level, so the fixed centre marker points at one building.
 */
private const val GEO_PICKER_ZOOM = 15

/**
 * Google map under the picker's fixed centre marker. The map is set up once, in the factory: it
 * opens at the fragment's location (or the device's last known one when no location was given)
 * and, each time the camera comes to rest, the point under the marker becomes the picked one.
 */
@OptIn(ExperimentalMaterialApi::class)
@SuppressLint("MissingPermission")
@Composable
fun GeoPickerFragment.RenderGoogleMap(
    addressText: MutableState<String>,
    currentLatLng: MutableState<BffLatLng>,
    sheetState: BottomSheetScaffoldState
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val mapView = rememberMapViewWithLifecycle()
    AndroidView(
        factory = {
            mapView.apply {
                getMapAsync { map ->
                    if (queryParams.mapLayer == BffMapLayer.SATELLITE) map.mapType = GoogleMap.MAP_TYPE_SATELLITE
                    val start = currentLatLng.value
                    map.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(start.latitude, start.longitude), GEO_PICKER_ZOOM.toFloat()
                        )
                    )
                    map.setOnCameraIdleListener {
                        val target = map.cameraPosition.target
                        pickLocation(
                            BffLatLng(target.latitude, target.longitude),
                            context, addressText, currentLatLng, sheetState, coroutineScope
                        )
                    }
                    withDeviceLocation(context) { location ->
                        map.moveCamera(
                            CameraUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude))
                        )
                    }
                }
            }
        },
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Mapbox map under the picker's fixed centre marker. Draws nothing unless a "mapbox_map" module
 * carries the map key. It opens at the fragment's location (or the device's last known one when
 * no location was given); a tap brings the tapped point under the marker and picks it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun GeoPickerFragment.RenderMapboxMap(
    addressText: MutableState<String>,
    currentLatLng: MutableState<BffLatLng>,
    sheetState: BottomSheetScaffoldState
) {
    val params = viewModel.getModules()?.firstOrNull { it.name == "mapbox_map" }?.params ?: return
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val mapView = rememberMapboxViewWithLifecycle(
        viewModel.json.decodeFromJsonElement<BffModMapboxMapParams>(params).key,
        GEO_PICKER_ZOOM
    )
    AndroidView(
        factory = {
            mapView.apply {
                val map = getMapboxMap()
                map.loadStyleUri(
                    if (queryParams.mapLayer == BffMapLayer.SATELLITE) "mapbox://styles/mapbox/satellite-streets-v11"
                    else "mapbox://styles/mapbox/streets-v11"
                )
                val start = currentLatLng.value
                map.flyTo(
                    CameraOptions.Builder()
                        .center(Point.fromLngLat(start.longitude, start.latitude))
                        .build()
                )
                map.addOnMapClickListener(OnMapClickListener { point ->
                    map.flyTo(CameraOptions.Builder().center(point).build())
                    pickLocation(
                        BffLatLng(point.latitude(), point.longitude()),
                        context, addressText, currentLatLng, sheetState, coroutineScope
                    )
                    true
                })
                withDeviceLocation(context) { location ->
                    map.flyTo(
                        CameraOptions.Builder()
                            .center(Point.fromLngLat(location.longitude, location.latitude))
                            .build()
                    )
                    pickLocation(
                        BffLatLng(location.latitude, location.longitude),
                        context, addressText, currentLatLng, sheetState, coroutineScope
                    )
                }
            }
        },
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Records the picked point at once, looks its address up off the main thread, shows it and opens
 * the sheet so it can be confirmed.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun GeoPickerFragment.pickLocation(
    location: BffLatLng,
    context: Context,
    addressText: MutableState<String>,
    currentLatLng: MutableState<BffLatLng>,
    sheetState: BottomSheetScaffoldState,
    coroutineScope: CoroutineScope
) {
    currentLatLng.value = location
    viewModel.coroutineScope.launch(Dispatchers.IO) {
        val address = viewModel.getAddressByLocation(location, context)
        withContext(Dispatchers.Main) {
            addressText.value = address
            if (sheetState.bottomSheetState.isCollapsed) {
                coroutineScope.launch { sheetState.bottomSheetState.expand() }
            }
        }
    }
}

/**
 * Only when the screen was opened without a location: hands the device's last known location to
 * onLocation, or asks for the location permission when it is not granted yet.
 */
@SuppressLint("MissingPermission")
private fun GeoPickerFragment.withDeviceLocation(context: Context, onLocation: (android.location.Location) -> Unit) {
    if (location != BffLatLng(0.0, 0.0)) return
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
    ) {
        fusedLocationClient.lastLocation.addOnSuccessListener { it?.let(onLocation) }
    } else {
        permissionLauncher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
