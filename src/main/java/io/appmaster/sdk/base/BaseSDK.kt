/*
 * Declares the abstract SDK contract (screen merger, environment prefs and two caches) and keeps
 * process-wide state in the companion: context, app settings, the isV4 flag and app mode, all
 * volatile so every thread sees the latest write.
 */
package io.appmaster.sdk.base

import android.content.Context
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffAppMode
import io.appmaster.sdk.entity.BffAppModeType
import io.appmaster.sdk.model.data.cache.Cache
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.utils.ByteArrayCacheManager
import kotlin.jvm.Volatile

abstract class BaseSDK {
	abstract val screenMerger: IScreenMerger
	abstract fun getEnvPrefs(): EnvironmentPrefs
	abstract fun getCacheLoadedImage(): Cache<String, String>
	abstract fun getCacheAppSettings(): Cache<String, AppSettings>

	companion object {
		@Volatile
		var applicationContext: Context? = null
		@Volatile
		var appSettings: AppSettings? = null
		@Volatile
		var isV4 = false
		@Volatile
		var appMode: BffAppMode = BffAppMode(BffAppModeType.SERVER_DRIVEN)

		// Recomputed on each read from appSettings; it is an empty map while settings are null.
		val assetMap: Map<String, String>
			get() = appSettings?.getAssets() ?: mapOf()

		fun evictAll() {
			// Clears only the byte-array cache; the abstract caches and companion fields stay as
			// they are.
			ByteArrayCacheManager.clearCache()
		}
	}
}
