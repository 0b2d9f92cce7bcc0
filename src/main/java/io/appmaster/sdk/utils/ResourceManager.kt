/*
 * Keeps a "static" folder in the app's internal storage as a cache that sits in front of the
 * bundled assets. Reads look there first and fall back to assets, either under static/ or at the
 * asset root. Keys become file names through BaseSDK.assetMap, directly or after removeSymbols.
 * Writes go through a Sentry-wrapped stream, and deletions go through
 * ByteArrayCacheManager.deleteDir. Without BaseSDK.applicationContext, reads return null or false
 * and writes and deletes do nothing.
 */
package io.appmaster.sdk.utils

import android.content.Context
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffAppVersion
import io.appmaster.sdk.util.removeSymbols
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ResourceManager {
    const val DEFAULT_CONFIG_FILE = "config.json"

    /**
     * Creates the folder on first use so that later lookups and writes have a parent directory;
     * the mkdirs result is not checked.
     */
    private fun getStaticDir(context: Context): File {
        val staticDir = File(context.filesDir, "static")
        if (!staticDir.exists()) {
            staticDir.mkdirs()
        }
        return staticDir
    }

    fun appModeWriteFile(
        name: String,
        bytes: ByteArray
    ) {
        val context: Context? = BaseSDK.applicationContext
        if (context != null) {
            val fileMap = getStaticDir(context)
            try {
                val file = File(fileMap, name)
                val fos = FileOutputStream(file)  // 编译期仍然是 FileOutputStream
                // Wraps the plain stream so Sentry can record the file I/O; FileOutputStream opens
                // without append, so an existing file of that name is overwritten.
                val sentryFos = SentryFileOutputStream.Factory.create(fos, file)
                sentryFos.write(bytes)
                sentryFos.close()
            } catch (e: Exception) {

            }
        }
    }

    fun fileExistsInAssets(key: String): Boolean {
        // Checks only the bundled assets/static listing, not filesDir/static, so a file cached at
        // runtime but not bundled reports false.
        val fileName = BaseSDK.assetMap[key] ?: ""
        return BaseSDK.applicationContext?.let { ctx ->
            try {
                val files = ctx.assets.list("static") ?: emptyArray()
                files.toList().contains(fileName)
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        } ?: false
    }

    fun loadAppSettingsFromAsset(): AppSettings? {
        // Reads from the asset root (isStatic = false), but a cached copy in filesDir/static takes
        // precedence; decoding errors propagate, unlike I/O errors inside loadFileBytes.
        return loadFileBytes(DEFAULT_CONFIG_FILE, isStatic = false)?.let {
            SDK.json.decodeFromString(AppSettings.serializer(), String(it))
        }
    }

    fun loadAppVersionFromAsset(): BffAppVersion? {
        return loadFileBytes("version.json", isStatic = false)?.let {
            SDK.json.decodeFromString(BffAppVersion.serializer(), String(it))
        }
    }

    /**
     * 通用文件读取，可从 assets 或缓存读取
     * @param fileName 文件名
     * @param isStatic true -> assets/static/ 下，false -> assets/ 下
     */
    fun loadFileBytes(
        fileName: String,
        isStatic: Boolean = true
    ): ByteArray? {
        val context: Context? = BaseSDK.applicationContext
        if (context == null) return null

        return try {
            // 先检查缓存目录
            val staticDir = File(context.filesDir, "static")
            if (!staticDir.exists()) staticDir.mkdirs()

            val cacheFile = File(staticDir, fileName)
            // The cache wins whatever isStatic says: for example, loadFileBytes("version.json",
            // false) returns the copy written by saveAppVersion before the bundled one.
            if (cacheFile.exists()) return cacheFile.toByteArray()

            // 不存在则从 assets 读取
            val path = if (isStatic) "static/$fileName" else fileName
            // A missing asset or any other exception is caught below and yields null.
            context.assets.open(path).buffered().use { it.readBytes() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 根据 key 获取 assets/static 目录下的文件字节内容
     * @param key 用于匹配文件名的主键
     * @param isStatic 若为 false，则直接读取 assets/ 根目录下的文件
     * @return 对应文件的字节内容，如果文件不存在则返回 null
     */
    fun loadFileFromAssets(key: String, isStatic: Boolean = true): ByteArray? {
        val fileName = BaseSDK.assetMap[key]
        return loadFileBytes(fileName ?: "", isStatic)
    }

    /**
     * 根据 byteKey 获取 assets/static 目录下的文件字节内容
     * 仅根据 assetMap 的 key 经过 removeSymbols 处理后的结果匹配文件
     */
    fun loadFileFromAssetsByBytesKey(byteKey: String, isStatic: Boolean = true): ByteArray? {
        val assetMap = BaseSDK.assetMap
        // 在 map 的 key 中寻找匹配项
        val matchedKey = BaseSDK.assetMap.keys.firstOrNull { originalKey ->
            // 对 key 去掉符号后比较
            removeSymbols(originalKey) == byteKey
        }

        val fileName = matchedKey?.let { assetMap[it] }

        return fileName?.let { loadFileBytes(it, isStatic) }
    }

    fun purge(): Boolean {
        val context = BaseSDK.applicationContext ?: return false
        return try {
            val staticDir = getStaticDir(context)
            // Clears the whole cache, so later reads fall back to the bundled assets.
            ByteArrayCacheManager.deleteDir(staticDir)
        } catch (e: Exception) {
            false
        }
    }

    fun removeVersionJson() {
        val context = BaseSDK.applicationContext ?: return
        try {
            val staticDir = getStaticDir(context)
            val versionFile = File(staticDir, "version.json")
            // Removing the cached copy makes loadAppVersionFromAsset fall back to the bundled
            // version.json.
            ByteArrayCacheManager.deleteDir(versionFile)
        } catch (e: Exception) {
            null
        }
    }

    fun saveAppVersion(appVersion: BffAppVersion) {
        try {
            BaseSDK.applicationContext?.let {
                appModeWriteFile(
                    "version.json",
                    SDK.json.encodeToString(BffAppVersion.serializer(), appVersion).toByteArray(),
                )
            }
        } catch (e: Exception) {

        }
    }

    fun purge(files: Set<String>): Boolean {
        val context = BaseSDK.applicationContext ?: return false
        var deleted = false
        try {
            files.forEach { key ->
                val fileName = BaseSDK.assetMap[key] ?: return@forEach // 找不到文件就跳过
                val file = File(getStaticDir(context), fileName)
                // 删除文件或目录
                deleted = ByteArrayCacheManager.deleteDir(file)
            }
        } catch (e: Exception) {
        }
        return deleted
    }

}
