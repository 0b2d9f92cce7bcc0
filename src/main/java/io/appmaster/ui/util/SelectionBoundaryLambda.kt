/*
 * Delays snapping a selection boundary to a word until it is invoked. Invoking it reads the lazy
 * boundary and passes it on with the stored offsets, handle side and crossed state.
 */
package io.appmaster.ui.util

public class SelectionBoundaryLambda(
  public val info: SelectableInfo,
  public val startOffset: Int,
  public val endOffset: Int,
  public val layout: SelectionLayout,
  public val lazyBoundary: Lazy<Int>,
) : () -> Int {
  override operator fun invoke(): Int {
    val actualBoundary: Int = lazyBoundary.value
    return snapToWordBoundary(
      info,
      actualBoundary,
      startOffset,
      endOffset,
      layout.isStartHandle,
      layout.crossStatus == CrossStatus.CROSSED
    )
  }
}
