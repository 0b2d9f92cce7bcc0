/*
 * Stores files in an "app" directory under the app's private files directory, and keeps metadata
 * for each file, keyed by id, through the view model's appInteractor. Writes take bytes from the
 * LocalFile itself or from ByteArrayCacheManager by key. Reads load the bytes back into that cache
 * under a fresh key, which the returned LocalFile carries. Each stored name is passed through
 * resolveInAppDir before disk access, and most operations report failure through
 * BpsLfsResultParams success and error fields rather than by throwing.
 */
package io.appmaster.ui.util

import android.content.Context
import io.appmaster.sdk.entity.bps.params.BpsLfsResultParams
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.entity.widget.LocalFileString
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.sdk.utils.toByteArray
import io.appmaster.ui.global.BffViewModel
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

internal object LfsUtils {

    /**
     * Creates the directory on demand; the mkdirs result is ignored, so a failure only shows up
     * later when files inside it are opened.
     */
    fun getAppDir(context: Context): File {
        val appDir = File(context.filesDir, "app")
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        return appDir
    }

    /**
     * Canonicalizing both paths resolves ".." segments and symlinks, so a name like "../x" lands
     * outside base and is rejected. Names that resolve to the directory itself, such as "" or ".",
     * are rejected too.
     */
    private fun resolveInAppDir(appDir: File, name: String): File {
        val base = appDir.canonicalFile
        val target = File(base, name).canonicalFile
        if (target == base || !target.toPath().startsWith(base.toPath())) {
            throw SecurityException("Invalid file name: $name")
        }
        return target
    }

    /**
     * Children are deleted before their directory. The first child that fails stops the walk and
     * returns false, leaving the remaining entries in place.
     */
    fun deleteRecursively(file: File): Boolean {
        if (file.isDirectory) {
            val children = file.list()
            children?.forEach { child ->
                if (!deleteRecursively(File(file, child))) {
                    return false
                }
            }
        }
        return file.delete()

    }

    /**
     * The returned flag reflects only the final app directory deletion; the result of deleting the
     * logs directory is ignored. Any exception along the way yields false with the exception text.
     */
    suspend fun clearAll(context: Context, viewModel: BffViewModel): Pair<Boolean, String> {
        try {
            viewModel.appInteractor.clearAllCache()
            val sentryDir = File(context.filesDir, "app_logs")
            if (!sentryDir.exists()) {
                sentryDir.mkdirs()
            }
            deleteRecursively(sentryDir)
            ByteArrayCacheManager.clearCache()
            return Pair(deleteRecursively(getAppDir(context)), "All data wiped!")
        } catch (e: Exception) {
            return Pair(false, "ERROR: $e")
        }
    }
    fun deleteFile(context: Context, id: String, viewModel: BffViewModel): BpsLfsResultParams {
        val result = BpsLfsResultParams(_success = true)
        if(id.isBlank()){
            result.success = false
            result.error = "ERROR: file id is null"
            return result
        }
        val localFileString = viewModel.appInteractor.getLfsMetadata(id)
        val localFile = localFileString?.toLocalFile()
        // Metadata is removed before the disk delete, so the id is forgotten even when the delete
        // fails or throws.
        viewModel.appInteractor.removeLfsMetadata(id)
        if (localFile != null) {
            try {
                val appDir = getAppDir(context)
                val fileToDelete = resolveInAppDir(appDir, localFile.name)
                // A false result from delete leaves error unset; only exceptions fill it.
                result.success = fileToDelete.delete()
            } catch (e: Exception) {
                result.success = false
                result.error = "ERROR: $e"
            }
        }else{
            result.success = false
            result.error = "ERROR: file not found"
        }
        return result
    }

    fun purge(context: Context, viewModel: BffViewModel): BpsLfsResultParams {
        val result = BpsLfsResultParams(_success = true)
        try {
            // Metadata is cleared even when deleteRecursively returns false; only an exception
            // skips it.
            result.success = deleteRecursively(getAppDir(context))
            viewModel.appInteractor.clearLfsMetadata()
        } catch (e: Exception) {
            result.success = false
            result.error = "ERROR: $e"
        }
        return result
    }

    fun readFile(context: Context, id: String,viewModel: BffViewModel): BpsLfsResultParams {
        val result = BpsLfsResultParams(_success = true)
        if(id.isBlank()){
            result.success = false
            result.error = "ERROR: file id is null"
            return result
        }
        val localFileString = viewModel.appInteractor.getLfsMetadata(id)
        val localFile = localFileString?.toLocalFile()
        if (localFile != null) {
            try {
                val appDir = getAppDir(context)
                val fileGetter = resolveInAppDir(appDir, localFile.name)
                // Each read caches its own copy under a new random key, so repeated reads of one
                // id store separate entries.
                val fileKey = UUID.randomUUID().toString()
                val byteArray = fileGetter.toByteArray()
                ByteArrayCacheManager.cacheByteArray(fileKey, byteArray)
                localFile.bytesKey = fileKey
                result.file = localFile
            } catch (e: Exception) {
                result.success = false
                result.error = "ERROR: $e"
            }
        }else{
            result.success = false
            result.error = "ERROR: file not found"
        }
        return result
    }


    /**
     * No disk access happens here, so a file whose metadata exists but whose bytes are gone still
     * reports success.
     */
    fun readFileMetadata(id: String,viewModel: BffViewModel): BpsLfsResultParams {
        val result = BpsLfsResultParams(_success = true)
        if(id.isBlank()){
            result.success = false
            result.error = "ERROR: file id is null"
            return result
        }
        val localFileString = viewModel.appInteractor.getLfsMetadata(id)
        val localFile = localFileString?.toLocalFile()
        if (localFile != null) {
            result.file = localFile
        }else{
            result.success = false
            result.error = "ERROR: file not found"
        }
        return result
    }

    /**
     * totalFiles counts every metadata entry, while the size sums only entries that resolve inside
     * the directory and exist. For example, with three entries where one is missing and the others
     * are 10 and 20 bytes, the result is 3 files and 30 bytes.
     */
    fun status(context: Context, viewModel: BffViewModel): BpsLfsResultParams {
        val result = BpsLfsResultParams(_success = true)
        val localFileStrings = viewModel.appInteractor.allLfsMetadata
        var totalSize = 0L
        localFileStrings.forEach { localFileString ->
            val fileGetter = runCatching { resolveInAppDir(getAppDir(context), localFileString.name) }.getOrNull()
            if(fileGetter != null && fileGetter.exists()) {
                totalSize += fileGetter.length()
            }
        }
        result.totalFiles = localFileStrings.size
        result.totalSizeBytes = totalSize.toInt()
        return result
    }

    fun writeFile(context: Context, file: LocalFile,viewModel: BffViewModel): BpsLfsResultParams {
        // The id is generated before validation, so the 'id' check below applies to the generated
        // value.
        file.generateID()
        val result = BpsLfsResultParams(_success = true, _file = file)
        if(file.isValidFile()){
            val appDir = getAppDir(context)
            try {
                // Bytes held directly on the file take precedence over the cached key.
                val bytes = file.byteArray ?: ByteArrayCacheManager.getCachedByteArray(file.bytesKey)
                if (bytes != null) {
                    val fileGetter = resolveInAppDir(appDir, file.name)
                    // FileOutputStream truncates any existing file of the same name, so writing a
                    // name again replaces its contents.
                    val stream = SentryFileOutputStream.Factory.create(FileOutputStream(fileGetter),fileGetter)
                    stream.write(bytes)
                    stream.close()
                    // Metadata is recorded only after the bytes have been written and the stream
                    // closed.
                    viewModel.appInteractor.addLfsMetadata(file.toLocalFileString())
                } else {
                    result.success = false
                    result.error = "ERROR: byte_array is null"
                }
            } catch (e: Exception) {
                result.success = false
                result.error = "ERROR: $e"
            }
        }else{
            // Blank placeholders are filtered out, so a file with a blank name and no bytes
            // reports "'name', 'byte_array'".
            val unsetFields = listOf(
                if (file.name.isBlank()) "'name'" else "",
                if (file.id.isBlank()) "'id'" else "",
                if (file.bytesKey.isBlank() && file.byteArray == null  ) "'byte_array'" else ""
            ).filter { it.isNotBlank() }
            return BpsLfsResultParams(_success = false, _error = "Invalid file, file must have 'name', 'id' and 'byte_array', you didn't provide: ${unsetFields.joinToString(", ")}")
        }
       return result
    }
}
