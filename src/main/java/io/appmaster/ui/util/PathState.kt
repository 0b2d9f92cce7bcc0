/*
 * Bundles a path, a path measure and a path to draw, each created new by default for every
 * instance.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure

@Immutable
internal class PathState(val checkPath: Path = Path(),
                         val pathMeasure: PathMeasure = PathMeasure(), val pathToDraw: Path = Path())
