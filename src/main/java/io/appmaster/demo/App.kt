/*
 * Sets up the application process: it configures Toothpick, records a version string on SDK,
 * creates the SDK instance, and builds a chain of nested dependency scopes whose modules all
 * receive that same SDK. The root scope binds Context to this App, and each later scope opens
 * under the one before it, so it can resolve its parents' bindings. Trimming memory releases the
 * root scope.
 */
package io.appmaster.demo

import android.content.Context
import app.demo.nav.SpsKeyInitializer
import com.jakewharton.threetenabp.AndroidThreeTen
import io.appmaster.demo.di.annotation.ApplicationScope
import io.appmaster.demo.di.module.AppModule
import io.appmaster.sdk.base.SDK
import io.appmaster.ui.app.BffApp
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.di.module.BaseModule
import io.appmaster.ui.di.module.CommonModule
import io.appmaster.ui.di.module.UIModule
import toothpick.Scope
import toothpick.configuration.Configuration
import toothpick.ktp.KTP
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module

class App : BffApp() {

    /**
     * Assigned only in onCreate, so onTrimMemory relies on onCreate having run first.
     */
    lateinit var scope: Scope

    override fun onCreate() {
        super.onCreate()

        val config = when {
            BuildConfig.DEBUG -> Configuration.forProduction()
            else -> Configuration.forProduction()
        }
        KTP.setConfiguration(config)

        SDK.mainAppVersion = "Sample Studio Android; 2024.48.02; release"

        trycatch { SpsKeyInitializer.init() }

        val sdk = SDK.create(false, "https://studio.example", true)

        // Scopes
        scope = KTP.openScope(ApplicationScope::class.java)
            .installModules(module { bind<Context>().toInstance(this@App) })
        // The scopes nest as app, then common, then base, then ui, so UIModule sees bindings from
        // all three scopes above it.
        scope.openSubScope("app scope")
            .installModules(AppModule(this, sdk))
            .openSubScope("common scope")
            .installModules(CommonModule(sdk))
            .openSubScope("base scope")
            .installModules(BaseModule(sdk))
            .openSubScope("ui scope")
            .installModules(UIModule(sdk))
        AndroidThreeTen.init(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The level is never checked, so every trim callback releases the scope, whatever its
        // severity.
        scope.release()
    }

}
