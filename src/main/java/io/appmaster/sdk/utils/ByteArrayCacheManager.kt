/*
 * Keeps byte arrays as files under filesDir/appmaster_bytes, either at the root by key or in
 * subfolders such as config, screen and migration_info. Each operation first needs
 * BaseSDK.applicationContext; without it, writes and deletes do nothing and lookups return false
 * or null. When the app mode is not server driven, reads that miss the cache fall back to bundled
 * assets through ResourceManager. Root keys written without keep are listed in memory so
 * clearTempFiles can delete them later. Most methods catch and ignore exceptions, so callers see a
 * failure only as missing data.
 */
package io.appmaster.sdk.utils

import android.content.Context

import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.util.removeSymbols
import io.appmaster.sdk.util.toScreenUrl
import io.sentry.instrumentation.file.SentryFileOutputStream

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

object ByteArrayCacheManager {
    /**
     * Root folder under context.filesDir; subfolders nest inside it, for example
     * filesDir/appmaster_bytes/screen.
     */
    const val FILES_DIR = "appmaster_bytes"
    const val SUB_DIR_CONFIG = "config"
    const val SUB_DIR_SCREEN = "screen"
    const val SUB_DIR_MIGRATION_INFO = "migration_info"

    // Keys cached without "keep"; removed by clearTempFiles()
    private val tempKeys = ArrayList<String>()

    private fun getBytesDir(context: Context) = ensureFilesSubDir(context, FILES_DIR)
    /**
     * Calls mkdirs on the subfolder, which also recreates the root if it is absent.
     */
    private fun getFolderDir(context: Context, subDir: String) : File {
        val dir = File(getBytesDir(context), subDir)
        if (!dir.exists()) dir.mkdirs()

        return dir
    }

    private fun ensureFilesSubDir(context: Context, subDir: String): File {
        val dir = File(context.filesDir, subDir)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * Writes to the root under the key exactly as given and overwrites any existing file; the key
     * is listed for clearTempFiles even if the write threw, because the add sits outside the try.
     */
    fun cacheByteArray(key: String, byteArray: ByteArray, keep: Boolean = false) {
        val context = BaseSDK.applicationContext ?: return

        val dir = getBytesDir(context)

        try {
            val file = File(dir, key)
            val fos = SentryFileOutputStream.Factory.create(FileOutputStream(file), file)
            fos.write(byteArray)
            fos.close()
        } catch (e: Exception) {
        }

        if (keep.not()) {
            tempKeys.add(key)
        }
    }

    /**
     * Deleting the root already removes every subfolder; each later getFolderDir call recreates
     * the root and a subfolder before deleting that subfolder, so the root ends up existing but
     * empty.
     */
    fun clearCache()  {
        val context = BaseSDK.applicationContext ?: return

        try {
            deleteDir(getBytesDir(context))
            deleteDir(getFolderDir(context, SUB_DIR_CONFIG))
            deleteDir(getFolderDir(context, SUB_DIR_SCREEN))
            deleteDir(getFolderDir(context, SUB_DIR_MIGRATION_INFO))
            ResourceManager.removeVersionJson()
        } catch (e: Exception) {
        }
    }

    /**
     * getFolderDir creates the folder if missing, so this always ends with the folder deleted
     * rather than failing on a missing path.
     */
    fun clearCacheSub(folder: String)  {
        val context = BaseSDK.applicationContext ?: return

        try {
            deleteDir(getFolderDir(context, folder))
        } catch (e: Exception) {
        }
    }

    /**
     * Removes each listed key through removeByteArray; a key cached twice without keep is listed
     * twice and simply deleted twice.
     */
    fun clearTempFiles() {
        tempKeys.forEach { key ->
            removeByteArray(key)
        }
    }

    fun containsKey(key: String) : Boolean {
        val context = BaseSDK.applicationContext ?: return false

        return try {
            File(ensureFilesSubDir(context, FILES_DIR), key).exists()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The URL becomes a cache key through removeSymbols, while the asset check uses the unchanged
     * URL.
     */
    fun containsUrl(url: String): Boolean {
        val containsKey = containsKey(removeSymbols(url))
        return containsKey || (!BaseSDK.appMode.isServerDriven() && ResourceManager.fileExistsInAssets(url))
    }

    /**
     * Deletes depth first and returns false at the first child that cannot be deleted, leaving the
     * rest in place; a plain file is deleted directly, which lets the remove methods use this for
     * single files.
     */
    fun deleteDir(dir: File): Boolean {
        if (dir.isDirectory) {
            val children = dir.list()
            if (children != null) {
                for (i in children) {
                    if(!deleteDir(File(dir, i))) {
                        return false
                    }
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete()
    }

    /**
     * A null context skips the cache and, outside server-driven mode, goes straight to the asset
     * fallback.
     */
    fun getCachedByteArray(key: String): ByteArray? {
        val context = BaseSDK.applicationContext
        val cached = if (context == null) null else try {
            val file = File(ensureFilesSubDir(context, FILES_DIR), key)
            if (file.exists()) file.toByteArray()
            else null
        } catch (e: Exception) {
            null
        }

        if (cached == null && !BaseSDK.appMode.isServerDriven()) {
            return ResourceManager.loadFileFromAssetsByBytesKey(key)
        }

        return cached
    }

    /**
     * The screen key goes through toScreenUrl and removeSymbols to find its cached file; if that
     * and the bytes-key asset fallback both miss, screen key "home" loads assets at
     * "screens/home.json".
     */
    fun getScreenByteArray(screenKey: String): ByteArray? {
        return getSubCachedByteArray(SUB_DIR_SCREEN, removeSymbols(screenKey.toScreenUrl())) ?: if (BaseSDK.appMode.isServerDriven().not()) {
            ResourceManager.loadFileBytes("screens/$screenKey.json", false)
        } else {
            null
        }
    }

    /**
     * Uses the key as given, while containsKey(folder, key) first applies removeSymbols.
     */
    fun getSubCachedByteArray(folder: String, key: String): ByteArray? {
        val context = BaseSDK.applicationContext

        val cached = if (context == null) null else try {
            val file = File(getFolderDir(context, subDir = folder), key)
            if (file.exists()) file.toByteArray()
            else null
        } catch (e: Exception) {
            null
        }

        if (cached == null && !BaseSDK.appMode.isServerDriven()) {
            return ResourceManager.loadFileFromAssetsByBytesKey(key)
        }

        return cached
    }

    fun removeByteArray(key: String) {
        val context = BaseSDK.applicationContext ?: return

        try {
            deleteDir(File(getBytesDir(context), key))
        } catch (e: Exception) {
        }
    }

    /**
     * The try wraps the whole loop, so one exception stops deletion of the remaining ids.
     */
    fun removeScreensByteArray(screenIds: Set<String>) {
        val context = BaseSDK.applicationContext ?: return

        try {
            screenIds.forEach {
                deleteDir(File(getFolderDir(context, subDir = SUB_DIR_SCREEN),
                    removeSymbols(it.toScreenUrl())))
            }
        } catch (e: Exception) {
        }
    }

    fun removeSubByteArray(folder: String, key: String) {
        val context = BaseSDK.applicationContext ?: return

        try {
            deleteDir(File(getFolderDir(context, subDir = folder), key))
        } catch (e: Exception) {
        }
    }

    fun containsKey(folder: String, key: String): Boolean {
        val context = BaseSDK.applicationContext ?: return false

        return try {
            File(getFolderDir(context, subDir = folder), removeSymbols(key)).exists()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * These writes are never listed in tempKeys, so only clearCache, clearCacheSub or
     * removeSubByteArray remove them.
     */
    fun cacheByteArray(folder: String, key: String, byteArray: ByteArray) {
        val context = BaseSDK.applicationContext ?: return

        val dir = getFolderDir(context, folder)

        try {
            val file = File(dir, key)
            val fos = SentryFileOutputStream.Factory.create(FileOutputStream(file), file)
            fos.write(byteArray)
            fos.close()
        } catch (e: Exception) {
        }
    }
}
