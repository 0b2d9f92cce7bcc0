// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer), which is not served here. Written
// from this project's call sites, with only the members they use: a full-screen dialog holding an
// ImageViewerView that shows the start image through the app's image loader and keeps the other
// images, the overlay and the gesture state it is handed.
package com.stfalcon.imageviewer.common.gestures.direction

/** Direction of a swipe on the viewer. */
enum class SwipeDirection { UP, DOWN, LEFT, RIGHT }
