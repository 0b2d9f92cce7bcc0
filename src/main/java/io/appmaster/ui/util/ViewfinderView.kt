/*
 * Draws a barcode-scanner viewfinder over the library's ViewfinderView: a mask outside the framing
 * rectangle, four vector corner marks tinted by scan state, and then either the result bitmap or a
 * pulsing laser line with candidate points. Callers set isError and isDetected to choose the
 * corner color, and error takes priority over detection. While no result bitmap is set, each draw
 * steps the laser alpha, fades the previous frame's points and schedules a redraw of the frame
 * area after 80 ms, so the view keeps animating until a result appears.
 */
package io.appmaster.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import io.appmaster.ui.R

class ViewfinderView constructor(context: Context?, attrs: AttributeSet?) :
    com.journeyapps.barcodescanner.ViewfinderView(context, attrs) {

    private val detectedColor = Color.parseColor("#47CB5C")
    private val errorColor = Color.parseColor("#FB431B")
    private val defaultColor = Color.WHITE

    var isDetected = false
    var isError = false


    /**
     * Inflates the vector at its intrinsic size, tints it, and draws it with its top-left corner
     * at (left, top). The canvas is translated there and back so that later drawing is not
     * shifted. A resource that fails to inflate draws nothing.
     */
    private fun drawVectorIcon(
        left: Float,
        top: Float,
        resId: Int,
        color: Int,
        canvas: Canvas
    ) {
        val drawable = VectorDrawableCompat.create(context.resources, resId, null)
        if (drawable != null) {
            drawable.bounds =
                Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable.setTint(color)
            canvas.translate(left, top)
            drawable.draw(canvas)
            canvas.translate(-left, -top)
        }
    }


    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Drawing stops here until the framing rect and the preview size are both known.
        refreshSizes()
        val frame = framingRect ?: return
        val previewFrame = previewSize ?: return

        val width = canvas.width
        val height = canvas.height

        // Draw the exterior (i.e. outside the framing rect)
        paint.color = if (resultBitmap != null) resultColor else maskColor
        // The four strips cover the areas above, left of, right of and below the frame. The +1
        // offsets leave the frame's right and bottom edge pixels unmasked.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), paint)
        canvas.drawRect(
            0f,
            frame.top.toFloat(),
            frame.left.toFloat(),
            frame.bottom + 1.toFloat(),
            paint
        )
        canvas.drawRect(
            frame.right + 1.toFloat(),
            frame.top.toFloat(),
            width.toFloat(), frame.bottom.toFloat() + 1f, paint
        )
        canvas.drawRect(
            0f, frame.bottom + 1.toFloat(), width.toFloat(),
            height.toFloat(), paint
        )



        var currentColor: Int = Color.WHITE
        if (isError) {
            currentColor = errorColor
        } else if (isDetected) {
            currentColor = detectedColor
        } else {
            currentColor = defaultColor
        }

        val paintBorders = Paint();
        paintBorders.color = currentColor

        // Both 48 dp and 3 dp are rounded to pixels. At density 2.0, 48*2+0.5 gives 96 px and
        // 3*2+0.5 gives 6 px. Top and left marks are pulled 3 dp outside the frame, while right
        // and bottom marks start cornerLength before the frame edge.
        val cornerLength = (48 * resources.displayMetrics.density + 0.5f).toInt();

        // draw corners
        drawVectorIcon(
            frame.left - (3 * resources.displayMetrics.density + 0.5f).toInt().toFloat(),
            frame.top - (3 * resources.displayMetrics.density + 0.5f).toInt().toFloat(),
            R.drawable.ic_qrs_vector_1, currentColor, canvas
        )

        drawVectorIcon(
            frame.left - (3 * resources.displayMetrics.density + 0.5f).toInt().toFloat(),
            frame.bottom - cornerLength.toFloat(),
            R.drawable.ic_qrs_vector_2, currentColor, canvas
        )
        drawVectorIcon(
            frame.right - cornerLength.toFloat(),
            frame.top - (3 * resources.displayMetrics.density + 0.5f).toInt().toFloat(),
            R.drawable.ic_qrs_vector_3, currentColor, canvas
        )
        drawVectorIcon(
            frame.right - cornerLength.toFloat(),
            frame.bottom - cornerLength.toFloat(),
            R.drawable.ic_qrs_vector_4, currentColor, canvas
        )
        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.alpha = 160
            // The bitmap is scaled to fill the frame rect at alpha 160 of 255.
            canvas.drawBitmap(resultBitmap, null, frame, paint)
        } else {

            if (laserVisibility) {
                // Draw the laser scanner line through the middle
                paint.color = laserColor
                // Each draw moves to the next SCANNER_ALPHA entry and wraps to the start, which
                // makes the line pulse.
                paint.alpha = com.journeyapps.barcodescanner.ViewfinderView.SCANNER_ALPHA[scannerAlpha]
                scannerAlpha = (scannerAlpha + 1) % com.journeyapps.barcodescanner.ViewfinderView.SCANNER_ALPHA.size
                val middle = frame.height() / 2 + frame.top
                canvas.drawRect(
                    frame.left + 2.toFloat(),
                    middle - 1.toFloat(),
                    frame.right - 1.toFloat(),
                    middle + 2.toFloat(),
                    paint
                )
            }

            // Result points are in preview coordinates and are scaled to the canvas; for example,
            // a 1280-wide preview on a 640-wide canvas halves each x.
            val scaleX = width / previewFrame.width.toFloat()
            val scaleY = height / previewFrame.height.toFloat()

            // Points kept from the previous frame are drawn once, small and faint, and then
            // dropped.
            if (!lastPossibleResultPoints.isEmpty()) {
                paint.alpha = 80
                paint.color = resultPointColor
                for (point in lastPossibleResultPoints) {
                    canvas.drawCircle(
                        point.x * scaleX,
                        point.y * scaleY,
                        3f, paint
                    )
                }
                lastPossibleResultPoints.clear()
            }

            if (!possibleResultPoints.isEmpty()) {
                paint.alpha = 160
                paint.color = resultPointColor
                for (point in possibleResultPoints) {
                    canvas.drawCircle(
                        point.x * scaleX,
                        point.y * scaleY,
                        6f, paint
                    )
                }
                // The swap moves this frame's points into lastPossibleResultPoints for the faint
                // pass on the next draw and reuses the already-emptied old list for new points.
                val temp = possibleResultPoints
                possibleResultPoints = lastPossibleResultPoints
                lastPossibleResultPoints = temp
                possibleResultPoints.clear()
            }
            // Request another update, repainting only the area around the framing rect.
            postInvalidateDelayed(
                80L,
                frame.left - 6,
                frame.top - 6,
                frame.right + 6,
                frame.bottom + 6
            )
        }
    }


}
