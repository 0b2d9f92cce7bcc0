package io.appmaster.ui.screen.mapbox

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.IntSize
import com.google.android.gms.maps.model.LatLng
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.convertFontAwesomeToBitmap
import io.appmaster.ui.util.toComposeColor
import kotlin.jvm.internal.Ref

/**
 * The AndroidView update of the map screen: keeps the view's MapboxMap on the fragment and loads
 * the streets style. StyleLoadedListener then places the pins and, on the first load, positions
 * the camera. Runs on every update, so each recomposition loads the style again; pins already
 * placed are skipped there.
 */
class MapUpdateAction(
    private val fragment: MapboxScreenFragment,
    private val iconRef: Ref.ObjectRef<BffIcon>,
    private val context: Context,
    private val fontScale: Float,
    private val pins: List<BffWidgetWrapper>,
    private val styleFirstLoad: MutableState<Boolean>,
    private val screen: BffMapScreen,
    private val sizeState: MutableState<IntSize>
) : (MapView) -> Unit {
    override fun invoke(mapView: MapView) {
        val map = mapView.getMapboxMap()
        fragment.mapboxMap = map
        map.loadStyleUri(
            "mapbox://styles/mapbox/streets-v11",
            StyleLoadedListener(
                pins, styleFirstLoad, mapView, screen, fragment, iconRef, context, fontScale, sizeState
            )
        )
    }

    companion object {
        /**
         * Draws one pin at latLng with its own icon, using the holder's icon for a blank name or
         * colour and a zero size. The annotation manager is made on first use and kept on the
         * fragment until its view is destroyed.
         */
        fun addPin(
            iconRef: Ref.ObjectRef<BffIcon>,
            fragment: MapboxScreenFragment,
            context: Context,
            fontScale: Float,
            mapView: MapView,
            icon: BffIcon,
            latLng: LatLng
        ) {
            val manager = fragment.pointAnnotationManager
                ?: mapView.annotations.createPointAnnotationManager().also {
                    fragment.pointAnnotationManager = it
                }
            val size = if (icon.size != 0) icon.size else iconRef.element.size
            val bitmap = convertFontAwesomeToBitmap(
                text = icon.name.ifBlank { iconRef.element.name },
                color = fragment.colorTools.getColor(
                    icon.color.ifBlank { iconRef.element.color },
                    ColorTools.FallbackColor.ACCENT
                ).toComposeColor().toArgb(),
                context = context,
                fontScale = fontScale,
                width = size,
                height = size
            )
            manager.create(
                PointAnnotationOptions()
                    .withPoint(Point.fromLngLat(latLng.longitude, latLng.latitude))
                    .withIconImage(bitmap)
            )
        }
    }
}
