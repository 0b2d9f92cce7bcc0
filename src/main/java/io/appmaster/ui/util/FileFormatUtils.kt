/*
 * Context-based helpers for converting between dp, sp and pixels through the display metrics,
 * decoding bitmaps, reading file names from content URIs and looking up resources by name.
 * Failures mostly come back as null or -1 instead of being thrown.
 */
package io.appmaster.ui.util

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.util.TypedValue

import io.appmaster.ui.app.recordFirebaseException

/**
 * BitmapFactory itself returns null for data it cannot decode. The catch also turns any thrown
 * exception into null.
 */
fun ByteArray.convertToBitmap(): Bitmap? = try {
    BitmapFactory.decodeByteArray(this, 0, this.size)
} catch (e: Exception) {
    null
}

/**
 * The result is truncated by toInt, not rounded: 10 dp at density 2.75 gives 27.5, which is
 * returned as 27.
 */
fun Int.dpToPx(context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

fun Float.dpToPx(context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        context.resources.displayMetrics
    )
}

fun Int.pxToSp(context: Context): Int {
    // Divides by scaledDensity, which includes the user's font scale. For example, 42 px at a
    // scaledDensity of 2.1 gives 20.
    return (this / context.resources.displayMetrics.scaledDensity).toInt()
}

/**
 * Goes through pixels first, so two truncations apply: one in dpToPx and one after the division.
 */
fun Int.dpToSp(context: Context): Int {
    return (this.dpToPx(context) / context.resources.displayMetrics.scaledDensity).toInt()
}

fun Int.spToPx(context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

/**
 * Returns null for any scheme other than content, including file URIs.
 */
fun Uri.getFileName(context: Context): String? {
    var result: String? = null
    if (scheme.equals("content")) {
        val cursor: Cursor? = context.contentResolver?.query(this, null, null, null, null)
        result = cursor?.use {
            if (it.moveToFirst()) {
                it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            } else null
        }
        // Fall back to the last path segment when the provider gives no display name
        if (result == null) {
            result = path
            // For a path of /docs/report.pdf, cut is 5 and the result becomes report.pdf. A path
            // with no slash is kept whole.
            val cut: Int? = result?.lastIndexOf('/')
            if (cut != null && cut != -1) {
                result = result?.substring(cut + 1)
            }
        }
    }
    return result
}

fun String.getResourceId(
    context: Context,
    resourceType: String,
    packageName: String
): Int {
    return try {
        // getIdentifier returns 0 when no resource matches, so callers can see 0 for a missing
        // name and -1 only when an exception was caught.
        context.resources.getIdentifier(this, resourceType, packageName)
    } catch (e: Exception) {
        recordFirebaseException(e)
        -1
    }
}
