/*
 * Reads a file's bytes into an array sized from File.length(), through a Sentry-instrumented input
 * stream.
 */
package io.appmaster.sdk.utils

import io.sentry.instrumentation.file.SentryFileInputStream

import java.io.File
import java.io.FileInputStream

fun File.toByteArray(): ByteArray {

    val buffer = ByteArray(length().toInt())
    val fis = SentryFileInputStream.Factory.create(FileInputStream(this), this)
    fis.read(buffer)
    fis.close()

    return buffer
}
