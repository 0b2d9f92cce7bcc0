/*
 * Builds Mapbox map views for Compose that follow the host lifecycle, and computes a zoom level
 * that fits a latitude/longitude box into a view of a given size. The two remember functions
 * create a view once per composition with the given access token and starting zoom, then attach
 * the observer from rememberMapBoxLifecycleObserver to the current lifecycle and remove it when
 * the effect is disposed. getBoundsZoomLevel uses latitudeToMercatorY to turn latitudes into
 * Mercator Y values, compares the box's share of the world on each axis with the view size, and
 * keeps the smaller of the two zooms.
 */
package io.appmaster.ui.util

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.gms.maps.model.LatLng
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.ConstrainMode
import com.mapbox.maps.GlyphsRasterizationMode
import com.mapbox.maps.GlyphsRasterizationOptions
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.ResourceOptions
import com.mapbox.maps.TileStoreUsageMode
import com.mapbox.maps.applyDefaultParams
import io.appmaster.ui.R
import kotlin.math.ln
import kotlin.math.sin

/**
 * Upper cap for getBoundsZoomLevel, applied before its final 0.9 is subtracted, so that function
 * never returns more than 21.1.
 */
const val ZOOM_MAX = 22

/**
 * Returns a Mercator Y value in [-π/2, π/2]: half of ln((1+sin)/(1-sin)) is clamped to [-π, π] and
 * then halved. Latitude 0 gives ln(1) = 0, so 0. Latitude 90 gives 2/0 = +Infinity, which is
 * clamped to π and halved to π/2, so the poles stay finite.
 */
fun latitudeToMercatorY(latitude: Double): Double {
    // The input is in degrees, so it is converted to radians before taking the sine.
    val sinLatitude = sin((latitude * Math.PI) / 180)
    return (ln((1 + sinLatitude) / (1 - sinLatitude)) / 2)
        .coerceAtMost(Math.PI)
        .coerceAtLeast(-Math.PI) / 2
}

/**
 * Remembered per mapView, so the same observer instance is added and later removed. It forwards
 * start, stop and destroy to the map and ignores create, resume and pause. Any other event, such
 * as ON_ANY, throws IllegalStateException.
 */
@Composable
fun rememberMapBoxLifecycleObserver(mapView: MapView): LifecycleEventObserver = remember(mapView) {
    LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> Unit
            Lifecycle.Event.ON_START -> mapView.onStart()
            Lifecycle.Event.ON_RESUME -> Unit
            Lifecycle.Event.ON_PAUSE -> Unit
            Lifecycle.Event.ON_STOP -> mapView.onStop()
            Lifecycle.Event.ON_DESTROY -> mapView.onDestroy()
            else -> throw IllegalStateException()
        }
    }
}

/**
 * Example: a 512×512 view, globalWidth 256, a longitude fraction of 0.25 and a latitude fraction
 * of 0.5. Width gives log2(512/256/0.25) = 3 and height gives log2(512/256/0.5) = 2. The minimum
 * is 2, which is under the cap, and subtracting 0.9 returns 1.1.
 */
fun getBoundsZoomLevel(
    northeast: LatLng,
    southwest: LatLng,
    width: Int,
    height: Int,
    globalWidth: Int
): Double {
    // Fraction of the full Mercator height that the box covers. A span from -π/2 to π/2 divided by
    // π gives 1.
    val latitudeFraction = (latitudeToMercatorY(northeast.latitude) - latitudeToMercatorY(
        southwest.latitude
    )) / Math.PI

    // If northeast is west of southwest, the box crosses the antimeridian and 360 is added. For
    // example, 170 to -170 gives -340 + 360 = 20, and 20/360 of the world.
    val longitudeFraction = (northeast.longitude - southwest.longitude).let {
        if (it < 0) {
            it + 360
        } else {
            it
        }
    } / 360

    // ln(x)/ln(2) is log2. Taking the minimum of the two axes keeps the whole box visible. A zero
    // span divides to +Infinity, which the ZOOM_MAX cap turns into 22, so the result is 21.1.
    // Subtracting 0.9 lowers the zoom so the box is drawn smaller than the view.
    return ln(height / globalWidth.toDouble() / latitudeFraction).div(ln(2.0))
        .coerceAtMost(ln(width / globalWidth.toDouble() / longitudeFraction).div(ln(2.0)))
        .coerceAtMost(ZOOM_MAX.toDouble())
        .minus(.9)
}

/**
 * remember has no keys, so key and zoom are read only on the first composition. Later changes to
 * either do not rebuild the map. Tile store use is disabled, the map is constrained by height
 * only, and ideographs are rasterized locally with sans-serif.
 */
@Composable
fun rememberMapboxViewWithLifecycle(
    key: String,
    zoom: Int
): MapView {
    val context = LocalContext.current
    val mapView = remember {
        val mapInitOptions =
            MapInitOptions(
                context,
                ResourceOptions.Builder().applyDefaultParams(context)
                    .accessToken(key).tileStoreUsageMode(TileStoreUsageMode.DISABLED).build(),
                MapOptions.Builder()
                    .applyDefaultParams(context)
                    .constrainMode(ConstrainMode.HEIGHT_ONLY)
                    .glyphsRasterizationOptions(
                        GlyphsRasterizationOptions.Builder()
                            .rasterizationMode(
                                GlyphsRasterizationMode.IDEOGRAPHS_RASTERIZED_LOCALLY
                            )
                            .fontFamily("sans-serif")
                            .build()
                    )
                    .build(),
                MapInitOptions.defaultPluginList,
                cameraOptions = CameraOptions.Builder().zoom(zoom.toDouble()).build(),
            )

        // The fixed id and MATCH_PARENT layout params make the view fill whatever container it is
        // placed in.
        return@remember MapView(
            context,
            mapInitOptions
        ).apply {
            id = R.id.map
            layoutParams = ViewGroup.LayoutParams(
                MATCH_PARENT,
                MATCH_PARENT
            )
        }
    }

    // Makes MapView follow the lifecycle of this composable
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val lifecycleObserver = rememberMapBoxLifecycleObserver(mapView)
    // Keyed on lifecycle, so a new lifecycle owner removes the observer from the old lifecycle and
    // adds it to the new one. An AndroidX lifecycle replays events up to its current state when an
    // observer is added, so an already started host still calls onStart.
    DisposableEffect(lifecycle) {
        lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycle.removeObserver(lifecycleObserver)
        }
    }

    return mapView
}

/**
 * Same setup as rememberMapboxViewWithLifecycle, but builds a TouchyMapBoxMap, which asks its
 * parents not to intercept its touch events.
 */
@Composable
fun rememberTouchyMapboxViewWithLifecycle(
    key: String,
    zoom: Int
): MapView {
    val context = LocalContext.current
    val touchyMapBoxMap = remember {
        val mapInitOptions =
            MapInitOptions(
                context,
                ResourceOptions.Builder().applyDefaultParams(context)
                    .accessToken(key).tileStoreUsageMode(TileStoreUsageMode.DISABLED).build(),
                MapOptions.Builder()
                    .applyDefaultParams(context)
                    .constrainMode(ConstrainMode.HEIGHT_ONLY)
                    .glyphsRasterizationOptions(
                        GlyphsRasterizationOptions.Builder()
                            .rasterizationMode(
                                GlyphsRasterizationMode.IDEOGRAPHS_RASTERIZED_LOCALLY
                            )
                            .fontFamily("sans-serif")
                            .build()
                    )
                    .build(),
                MapInitOptions.defaultPluginList,
                cameraOptions = CameraOptions.Builder().zoom(zoom.toDouble()).build(),
            )

        // This view is passed to rememberMapBoxLifecycleObserver below, so it receives the same
        // start, stop and destroy calls as a plain MapView.
        return@remember TouchyMapBoxMap(
            context,
            mapInitOptions
        ).apply {
            id = R.id.map
            layoutParams = ViewGroup.LayoutParams(
                MATCH_PARENT,
                MATCH_PARENT
            )
        }
    }

    // Makes MapView follow the lifecycle of this composable
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val lifecycleObserver = rememberMapBoxLifecycleObserver(touchyMapBoxMap)
    DisposableEffect(lifecycle) {
        lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycle.removeObserver(lifecycleObserver)
        }
    }

    return touchyMapBoxMap
}
