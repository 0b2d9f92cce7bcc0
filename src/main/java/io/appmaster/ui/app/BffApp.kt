/*
 * Sets up process-wide state once at application start: Realm storage, the SDK, two Bouncy Castle
 * security providers, and a WorkManager configuration that logs only errors.
 */
package io.appmaster.ui.app

import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.work.Configuration
import io.appmaster.sdk.base.SDK
import io.realm.Realm
import io.realm.RealmConfiguration
import java.security.Security
import org.bouncycastle.jce.provider.BouncyCastleProvider

open class BffApp : Application(), Configuration.Provider {
    companion object {
        /**
         * Shared, nullable holder for a shortcut intent, readable from anywhere in the process.
         */
        var APP_SHORTCUT_INTENT: Intent? = null
    }

    override fun onCreate() {
        super.onCreate()

        // Realm.init must run before the configuration below is built and set as default.
        Realm.init(this)
        SDK.init(this)
        // On a schema mismatch the stored data is deleted instead of migrated.
        val realmConfig = RealmConfiguration.Builder()
            .deleteRealmIfMigrationNeeded()
            .build()
        Realm.setDefaultConfiguration(realmConfig)

        Security.addProvider(BouncyCastleProvider())
        Security.addProvider(org.spongycastle.jce.provider.BouncyCastleProvider())
    }

    override val workManagerConfiguration: Configuration =
        Configuration.Builder().setMinimumLoggingLevel(Log.ERROR).build()
}
