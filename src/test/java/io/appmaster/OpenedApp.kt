package io.appmaster

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.provider.FirebaseInitProvider
import io.appmaster.demo.R
import io.appmaster.demo.di.annotation.ApplicationScope
import io.appmaster.demo.ui.AppActivity
import io.appmaster.demo.ui.screen.app.DemoAppsViewModel
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.base.IDemoInteractor
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.background.CoreService
import io.appmaster.ui.di.DI
import io.appmaster.ui.R as UiR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import toothpick.ktp.KTP

/**
 * Opens an app of the stand-in server (StandInServer must be started) as a signed-in user does: a session seeded through
 * the app's own lookup and save, AppActivity started as the launcher does, the apps list's openApp, then waits until
 * the core app shows [firstText] and its processes listen for taps. Test classes using it need
 * `@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])` (CoreApplication loads a native library
 * the tree lacks), end with [close], and extend [OpenedAppTest] (the server, and the demo prefs cleared after each test).
 */
fun openApp(appId: String, isV4: Boolean, firstText: String): ActivityController<AppActivity> {
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "io.appmaster.demo.firebaseinitprovider")
    val demo = KTP.openScopes(ApplicationScope::class.java).openSubScope("app scope").openSubScope("common scope")
        .getInstance(IDemoInteractor::class.java)
    val token = demoSessionToken()
    val user = CoroutineScope(Dispatchers.IO).async { demo.getUser(token, null)!!.also { demo.saveDemoUser(it) } }
    awaitMain { user.isCompleted }
    user.getCompleted()
    val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
    val fm = controller.get().supportFragmentManager
    awaitMain { fm.findFragmentById(R.id.container) != null }
    // What the apps list does when an app is tapped (OpenAppAction), on a view model injected as the list's.
    DemoAppsViewModel().also { KTP.openScope(DI.UI_SCOPE).inject(it) }.openApp(appId, StandInServer.base, isV4 = isV4)
    awaitMain { fm.findFragmentById(R.id.container) is CoreApplication }
    awaitMain { firstText in screenTexts(controller.get().window.decorView) }
    // Taps reach the processes once the core app's view model has subscribed to the supervisor, after the app's settings.
    awaitMain { "core.supervisor" in (fm.findFragmentById(R.id.container) as CoreApplication).viewModel.backStack }
    return controller
}

/** A platform session token of the stand-in's demo user (the stand-in also takes a plain login and password). */
fun demoSessionToken(): String = OkHttpClient().newCall(Request.Builder().url("${StandInServer.base}/api/auth/v2/")
    .post("""{"login":"demo@example.com","password":"demo-pass-1"}""".toRequestBody("application/json".toMediaType()))
    .build()).execute().use { SDK.json.parseToJsonElement(it.body!!.string()).jsonObject["token"]!!.jsonPrimitive.content }

/** The records (`data`) the stand-in server answers at [path] for the app [appId]. */
fun serverData(path: String, appId: String) = OkHttpClient().newCall(
    Request.Builder().url("${StandInServer.base}$path").header("x-apms-appid", appId).build()
).execute().use { SDK.json.parseToJsonElement(it.body!!.string()).jsonObject["data"]!!.jsonArray }

fun ActivityController<AppActivity>.close() {
    pause().stop().destroy()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Taps the clickable Compose node (merged, as a user sees it) that shows [text]. */
fun tapText(view: View, text: String) = composeNodes(view)
    .single { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
        SemanticsActions.OnClick in node.config }
    .config[SemanticsActions.OnClick].action!!()

/**
 * Taps [button] in [root] and answers the system's prompt for [permission] with [result] (granting it first when
 * allowed), as the prompt's own activity result comes back; that also ends the request, so a later prompt is shown.
 */
fun ActivityController<AppActivity>.tapAndAnswerPermission(root: View, button: String, permission: String, result: Int) {
    val activity = shadowOf(get())
    val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
    tapText(root, button)
    awaitMain { activity.peekNextStartedActivityForResult()?.intent?.getStringArrayExtra(names)?.single() == permission }
    if (result == PackageManager.PERMISSION_GRANTED) shadowOf(get().application).grantPermissions(permission)
    activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra(names,
        arrayOf(permission)).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
}

/** The merged Compose semantics nodes of every Compose view under [view]. */
fun composeNodes(view: View): List<SemanticsNode> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewRootForTest -> semanticsNodes(view.semanticsOwner.rootSemanticsNode)
    view is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
    else -> emptyList()
}

/** The next service start the app asked for whose class is [className]; the starts before it are passed over. */
fun nextStartedService(className: String): Intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
    .first { it.component?.className == className }

/** The core service created and started from the intent the opened app started it with, as Android does. */
fun startCoreService(): ServiceController<CoreService> =
    Robolectric.buildService(CoreService::class.java, nextStartedService(CoreService::class.java.name)).create().startCommand(0, 1)

/** Taps [button]; the bottom sheet that shows [text] opens over its layer, and [close] hides both. */
fun bottomSheetClosesBy(root: View, button: String, text: String, close: (layer: View) -> Unit) {
    tapText(root, button)
    val behavior = BottomSheetBehavior.from(root.findViewById<View>(UiR.id.bottom_sheet_container))
    val layer = root.findViewById<View>(UiR.id.bottomSheetBackgroundLayer)
    awaitMain { text in screenTexts(root) && behavior.state != BottomSheetBehavior.STATE_HIDDEN && layer.visibility == View.VISIBLE }
    close(layer)
    awaitMain { behavior.state == BottomSheetBehavior.STATE_HIDDEN && layer.visibility == View.GONE }
}

/** Taps [button]; the side sheet that shows [text] opens at the start (or flush at the [end]), and [close] closes it. */
fun sideSheetClosesBy(root: View, button: String, text: String, end: Boolean = false, close: () -> Unit) {
    tapText(root, button)
    val gravity = if (end) GravityCompat.END else GravityCompat.START
    val drawer = root.findViewById<DrawerLayout>(if (end) UiR.id.right_drawer_layout else UiR.id.left_drawer_layout)
    val sheet = root.findViewById<View>(UiR.id.right_side_sheet_container)
    awaitMain { frame(root); text in screenTexts(root) && drawer.isDrawerOpen(gravity) && (!end || sheet.right == drawer.width) }
    close()
    awaitMain { frame(root); !drawer.isDrawerOpen(gravity) }
}
