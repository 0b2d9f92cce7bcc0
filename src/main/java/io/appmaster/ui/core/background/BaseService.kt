/*
 * Gives each service a Toothpick scope named from objectScopeName(this). On first creation the
 * scope opens as a child of "ui scope" and installModules fills it. A scope that is already open
 * is reused, so its modules are not installed again.
 */
package io.appmaster.ui.core.background

import android.app.Service
import android.content.Intent
import android.os.IBinder
import io.appmaster.ui.util.objectScopeName
import toothpick.Scope
import toothpick.Toothpick

abstract class BaseService: Service() {

    lateinit var scope: Scope
    lateinit var fragmentScopeName: String

    override fun onCreate() {
        fragmentScopeName = objectScopeName(this)
        if (!Toothpick.isScopeOpen(fragmentScopeName)){
            scope = Toothpick.openScopes("ui scope", fragmentScopeName)
            installModules(scope)
        } else {
            scope = Toothpick.openScope(fragmentScopeName)
        }
        super.onCreate()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Subclasses override this to bind their dependencies; it runs only when the scope is newly
     * opened.
     */
    open fun installModules(scope: Scope) { }
}
