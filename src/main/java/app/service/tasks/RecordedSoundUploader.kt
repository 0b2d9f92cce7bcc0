/*
 * Loads the recording from the external cache directory into memory and passes it, with its name
 * and path, to the view model's onSelectedFiles. The callback then reports success with the
 * resulting file, whether mediaRecorder is still set, and the elapsed time. A blank
 * recordingFileName means recording never started, so failure is reported instead.
 */
package app.service.tasks

import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.core.background.CoreService
import io.sentry.instrumentation.file.SentryFileInputStream
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

class RecordedSoundUploader(private val service: CoreService) {

    suspend fun upload() {
        if (service.recordingFileName.isNotBlank()) {
            val path = "${service.externalCacheDir!!.absolutePath}/${service.recordingFileName}"
            val file = File(path)
            // The length is cut to Int and sizes the whole buffer; a missing file has length 0,
            // which gives an empty array.
            val fileLen = file.length().toInt()
            val bytes = ByteArray(fileLen)
            try {
                val bis = BufferedInputStream(SentryFileInputStream.Factory.create(FileInputStream(file), file))
                bis.read(bytes, 0, fileLen)
                bis.close()
            } catch (e: Exception) {
                // A read error is only logged, and the upload below still goes ahead with the
                // buffer as it stands.
                e.printStackTrace()
            }

            service.viewModel.onSelectedFiles(
                localFile = LocalFile(_name = service.recordingFileName, _path = path),
                bytes = bytes,
                widgetKey = "",
                callback = {
                    service.viewModel.continueRecorderSoundBlock(
                        result = true,
                        running = service.mediaRecorder != null,
                        file = it,
                        recordedTime = service.elapsedMillis,
                    )
                },
            )
        } else {
            service.viewModel.continueRecorderSoundBlock(
                result = false,
                error = "The sound recorder has not been started yet.",
                running = false,
            )
        }
    }
}
