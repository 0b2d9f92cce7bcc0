/*
 * Animates the camera so that every location gathered in the fragment's bounds builder fits within
 * a width by height area, inset by a tenth of the width.
 */
package io.appmaster.ui.screen.googlemap

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap

class FitBoundsCameraLambda(
  private val fragment: MapScreenFragment,
  private val width: Int,
  private val height: Int,
  private val map: GoogleMap?
) : () -> Unit {
  override operator fun invoke() {
    // build() throws when no point was included, so the caller runs this only for a non-empty pin
    // list and inside trycatch.
    val bounds = fragment.boundsBuilder.build()
    // For a width of 1080 px, the padding is 108 px.
    val padding = (width * 0.1).toInt() // 10% of width padding

    // Start the zoom animation after adding all markers
    val cameraUpdate = CameraUpdateFactory
      .newLatLngBounds(bounds, width, height, padding)
    map?.animateCamera(cameraUpdate)
  }
}
