/*
 * Defines the demo client's contract: stored UI flags, login-form validation, sign-in by password,
 * social providers, authn or URL, and loading of workspaces, environments, projects and apps. Most
 * lists come as DemoPagination from a network call with a matching cache read, and there are save
 * methods for workspace, environment, mode and user data.
 */
package io.appmaster.sdk.model.interactor.base

import io.appmaster.sdk.entity.BffAppMode
import io.appmaster.sdk.entity.Environment
import io.appmaster.sdk.entity.demo.DemoAuthnResponse
import io.appmaster.sdk.entity.demo.DemoDefaultApp
import io.appmaster.sdk.entity.demo.DemoPagination
import io.appmaster.sdk.entity.demo.DemoProject
import io.appmaster.sdk.entity.demo.DemoUser
import io.appmaster.sdk.entity.demo.DemoWorkspace

abstract class IDemoInteractor {
    /**
     * The only mutable property; every other flag is read-only and changes through a save method
     * below.
     */
    abstract var hasTermsAccepted: Boolean
    abstract val hasToken: Boolean
    abstract val isUseCache: Boolean
    abstract val isShowToolbar: Boolean
    abstract val isShowLogcat: Boolean
    abstract val isPushNotification: Boolean

    /**
     * Each setter matches a read-only flag above; note the lowercase "is" in saveisShowLogcat.
     */
    abstract fun saveIsPushNotification(value: Boolean)
    abstract fun saveIsUseCache(value: Boolean)
    abstract fun saveIsShowToolbar(value: Boolean)
    abstract fun saveisShowLogcat(value: Boolean)

    /**
     * Only isAuthFormValid returns a Boolean; the two validators below return a String.
     */
    abstract fun isAuthFormValid(email: String, password: String): Boolean
    abstract fun validateEmail(email: String): String
    abstract fun validatePassword(password: String): String

    /**
     * Every sign-in variant, including auth(url) and authnFinish, yields a nullable DemoUser.
     */
    abstract suspend fun auth(email: String, password: String): DemoUser?
    abstract suspend fun authLinkedIn(code: String, redirectUri: String): DemoUser?
    abstract suspend fun authFacebook(token: String): DemoUser?
    abstract suspend fun authGoogle(token: String): DemoUser?
    abstract suspend fun authnBegin(): DemoAuthnResponse?
    abstract suspend fun authnFinish(data: String) : DemoUser?
    abstract suspend fun getUser(token: String, cookie: String?): DemoUser?
    abstract fun logout()

    abstract suspend fun saveAppVersionCode(appVersionCode: Int)
    abstract suspend fun saveDemoUser(demoUser: DemoUser)

    abstract suspend fun getDefaultWorkspace(): DemoWorkspace?
    abstract suspend fun getWorkspaces(limit: Int = -1, offset: Int = 0): DemoPagination<DemoWorkspace>?
    abstract suspend fun getWorkspacesCache(): DemoPagination<DemoWorkspace>?
    abstract suspend fun saveAppMode(appMode: BffAppMode)
    abstract suspend fun getAppMode(): BffAppMode?

    abstract suspend fun getEnvironments(defAppId: String, appId: Int, limit: Int = -1, offset: Int = 0): DemoPagination<Environment>?
    abstract suspend fun getEnvironmentById(id: Int): Environment?
    abstract suspend fun getEnvironmentsCache(appId: String): DemoPagination<Environment>?
    abstract suspend fun saveEnvironments(appId: String, environments: DemoPagination<Environment>)

    abstract suspend fun auth(url: String): DemoUser?
    abstract suspend fun saveDefaultWorkspace(workspace: DemoWorkspace)

    /**
     * The projects cache is keyed by workspaceId, and getProjects defaults workspaceId to 0 and
     * searchText to empty.
     */
    abstract suspend fun getProjectsCache(workspaceId: Int): DemoPagination<DemoProject>?
    abstract suspend fun getProjects(workspaceId: Int = 0, limit: Int = -1, offset: Int = 0, searchText: String = ""): DemoPagination<DemoProject>?

    abstract suspend fun getAppsCache(appId: Int): DemoPagination<DemoDefaultApp>?
    abstract suspend fun getApps(appId: Int, limit: Int = -1, offset: Int = 0, searchText: String = ""): DemoPagination<DemoDefaultApp>?

    abstract suspend fun clearCache(): Boolean

    /**
     * Returns a String, not a flag.
     */
    abstract suspend fun sendForgotPassword(email: String): String
}
