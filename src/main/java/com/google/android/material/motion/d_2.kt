package com.google.android.material.motion

import android.content.Context
import android.media.MediaRecorder
import androidx.annotation.RequiresApi
import android.os.Build

/**
 * The project's helper that builds a MediaRecorder bound to a context (API 31 and up; older
 * versions use the no-argument constructor at the call site).
 */
object d_2 {
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.S)
    fun a(context: Context): MediaRecorder = MediaRecorder(context)
}
