package io.appmaster.ui.signaturepad.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A view the user signs on with a finger. Each stroke is drawn as a smooth path with the pen
 * colour and width; the listener hears when signing starts, when a stroke ends and when the pad is
 * cleared.
 */
class SignaturePad(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnSignedListener {
        fun onStartSigning()
        fun onSigned()
        fun onClear()
    }

    private val strokes = mutableListOf<Pair<Path, Paint>>()
    private var currentPath: Path? = null
    private var lastX = 0f
    private var lastY = 0f
    private var listener: OnSignedListener? = null
    private var penColor = Color.BLACK
    private var penWidthPx = 3f * resources.displayMetrics.density

    val isEmpty: Boolean
        get() = strokes.isEmpty()

    fun setOnSignedListener(listener: OnSignedListener?) {
        this.listener = listener
    }

    fun setPenColor(color: Int) {
        penColor = color
    }

    /**
     * The stroke width in dp.
     */
    fun setMinWidth(minWidth: Int) {
        penWidthPx = minWidth * resources.displayMetrics.density
    }

    fun clear() {
        strokes.clear()
        currentPath = null
        invalidate()
        listener?.onClear()
    }

    /**
     * The signature on a white background, the size of the view; null before the view is laid
     * out.
     */
    val signatureBitmap: Bitmap?
        get() = getSignatureBitmap()

    @JvmName("createSignatureBitmap")
    fun getSignatureBitmap(): Bitmap? {
        if (width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        drawStrokes(canvas)
        return bitmap
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                if (strokes.isEmpty()) listener?.onStartSigning()
                val path = Path().apply { moveTo(x, y) }
                strokes.add(path to newPaint())
                currentPath = path
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_MOVE -> {
                currentPath?.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP -> {
                currentPath?.lineTo(x, y)
                currentPath = null
                parent?.requestDisallowInterceptTouchEvent(false)
                listener?.onSigned()
            }
            MotionEvent.ACTION_CANCEL -> {
                currentPath = null
                parent?.requestDisallowInterceptTouchEvent(false)
            }
            else -> return false
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawStrokes(canvas)
    }

    private fun drawStrokes(canvas: Canvas) {
        for ((path, paint) in strokes) {
            canvas.drawPath(path, paint)
        }
    }

    private fun newPaint() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = penColor
        strokeWidth = penWidthPx
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
}
