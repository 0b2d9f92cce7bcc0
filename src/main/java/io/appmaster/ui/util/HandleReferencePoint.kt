package io.appmaster.ui.util

/**
 * The point on a handle popup's top edge that is placed at the handle position.
 */
enum class HandleReferencePoint {
    TopLeft,
    TopRight,
    TopMiddle,
}
