/*
 * Layout callback that stores a node's parent-relative bounds into a caller-owned map under one
 * fixed key.
 */
package io.appmaster.ui.component.v4

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInParent

class BoundsRecorder(private val boundsMap: MutableMap<Int, Rect>, private val key: Int) :
  (LayoutCoordinates) -> Unit {
  override fun invoke(coordinates: LayoutCoordinates) {
    // Each layout pass overwrites the entry for this key.
    boundsMap[key] = coordinates.boundsInParent()
  }

}
