package io.appmaster.ui.welvidex

import io.appmaster.OpenedAppTest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.work.WorkManager
import com.google.android.gms.maps.MapView
import io.appmaster.StandInServer
import io.appmaster.close
import io.appmaster.openApp
import io.appmaster.screenTexts
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.widget.BffAccordion
import io.appmaster.sdk.entity.widget.BffBarcodeReader
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffCheckboxList
import io.appmaster.sdk.entity.widget.BffSignaturePad
import io.appmaster.sdk.entity.widget.BffView
import io.appmaster.sdk.entity.widget.attribute.BffGradientType
import io.appmaster.tapText
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.screen.googlemap.MapScreenFragment
import io.appmaster.ui.worker.SendMobileMetricsWorker
import java.time.Duration
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowChoreographer

/**
 * Process blocks of an opened app (stubs/server/data/apps/demo-runtime), each run from a button as its user taps it:
 * the local database's records, a server request answered 401, http_requests to the stand-in (one with a query, two
 * HEAD ones), a button's own properties read back, the get and update blocks of a switch, a line chart, a view and a
 * signature pad, an accordion's and a checkbox list's updates keeping what they aren't given, a list's record removed
 * by its id, and the Google map screen; and the metrics upload the app schedules when it starts.
 */
// androidx.work is instrumented so that WorkManager's clock is Robolectric's, which the test moves.
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication", "androidx.work"])
class RuntimeBlocksTest : OpenedAppTest() {

    // Robolectric leaves the app's process name unset, so WorkManager would take the test for a secondary process and
    // leave its delayed work to JobScheduler, which Robolectric doesn't run: name the process as Android does.
    @Before
    fun nameTheProcess() {
        RuntimeEnvironment.getApplication().applicationInfo.processName = "io.appmaster.demo"
        ShadowApplication.setProcessName("io.appmaster.demo")
    }

    /** Moves the clock a frame at a time (delays and frames run) until [condition] holds; fails after 20 s. */
    private fun awaitClock(step: Duration = Duration.ofMillis(17), condition: () -> Boolean) {
        ShadowChoreographer.setPaused(true)
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(step)
        }
    }

    /** Opens the app and lets its start settle (the processes' subscription to the screen's events) as a user looks at it. */
    private fun openRuntimeApp() = openApp("demo-runtime", isV4 = false, firstText = "Runtime blocks").also {
        val until = System.currentTimeMillis() + 1_500
        awaitClock { System.currentTimeMillis() > until }
    }

    private fun serverGet(path: String, appId: String = "demo-runtime") = io.appmaster.serverData(path, appId)

    private fun views(view: View): List<View> = io.appmaster.allViews(view)

    // The app keeps process-wide state (the supervisor's subscription), so the jobs run one after another in one
    // opened app, as one user would use them.
    @Test
    fun processBlocksRunFromTheirButtons() {
        val app = openRuntimeApp()
        val view = app.get().window.decorView

        // db_create then db_get_one: a record of the local database read back and shown.
        tapText(view, "Save a note")
        awaitClock { "Milk from the local db" in screenTexts(view) }

        // server_request answered 401: the app's app_on_auth_required process shows its text.
        tapText(view, "Open the secret")
        awaitClock { "Sign in again" in screenTexts(view) }

        // http_request to the stand-in: "resp-headers" holds the answer's header, not the request's.
        tapText(view, "Call the recorder")
        awaitClock { screenTexts(view).any { "X-Recorded" in it } }
        val sent = serverGet("/http-log").single().jsonObject
        assertTrue(sent.toString(), sent["headers"]!!.jsonObject["X-Asked"].toString().contains("by-the-block"))

        // http_request with a query parameter: the stand-in gets the query once, and its answer reaches the screen.
        tapText(view, "Ask the recorder")
        awaitClock { screenTexts(view).any { "http-2" in it } }
        val asked = serverGet("/http-log").last().jsonObject
        assertEquals(asked.toString(), """{"q":["act3"]}""", asked["query"].toString())

        // http_request with the HEAD method, without and then with a body (a HEAD request sends none): both are answered.
        tapText(view, "Check the recorder")
        awaitClock { "HEAD answered: 200 and 200" in screenTexts(view) }

        // button_get_properties on a button of the screen: its title reaches the outputs.
        tapText(view, "Read my title")
        awaitClock { "Its title: Read my title" in screenTexts(view) }

        // The metrics upload scheduled when the core app started runs a minute later and, once run, schedules the next
        // one (a new work under the same name). The app has a (disabled) schedule: applying an empty list of schedules
        // at start cancels all of an app's work, the upload too.
        val workManager = WorkManager.getInstance(app.get())
        fun uploadWork() = workManager.getWorkInfosForUniqueWork(SendMobileMetricsWorker.SEND_MOBILE_WORKER_ID).get().map { it.id }
        val first = uploadWork()
        awaitClock(Duration.ofSeconds(1)) { (uploadWork() - first.toSet()).isNotEmpty() }
        // It has sent the first screen's times, its entry completed (domain, app, token) when the screen loaded.
        val metrics = serverGet("/__mob/metrics")
        assertTrue(metrics.toString(), metrics.any { it.jsonObject["screen"].toString() == "\"home\"" })

        // Get blocks read the widgets they name: the switch's disable flag (not its required one), the line chart's points.
        tapText(view, "Read the widgets")
        awaitClock { "Switch disabled: false, chart points: 7" in screenTexts(view) }

        // Update blocks merge what they are given into the widgets they name: the view's padding and radial background,
        // the pad's margin and padding, the bar chart's x-axis label and the reader's stop-on-read flag (their backgrounds,
        // not given, stay).
        tapText(view, "Restyle the widgets")
        fun widget(key: String) = CoreApplication.INSTANCE!!.getBffWidgetByWidgetKey(key)!!.widget.value
        awaitClock { (widget("pad") as BffSignaturePad).margin == listOf(0, 0, 0, 6) }
        assertEquals(listOf(8, 0, 0, 0), (widget("pad") as BffSignaturePad).padding)
        assertEquals(listOf(8, 0, 0, 0), (widget("box") as BffView).padding)
        assertEquals(BffGradientType.RADIAL, (widget("box") as BffView).background.fills.single().gradient.type)
        awaitClock { (widget("bars") as BffChartBar).xAxisLabel == "Days" }
        assertEquals("#00FF00", (widget("bars") as BffChartBar).background.color)
        awaitClock { (widget("scan") as BffBarcodeReader).stopOnRead }
        assertEquals("#00FF00", (widget("scan") as BffBarcodeReader).background.color)
        // The checkbox list's on_create process ticked its first row; the update's selection replaces that one.
        fun picked() = CoreApplication.INSTANCE!!.getBffWidgetByWidgetKey("picks")!!.selectedValues.map { it.toString() }
        awaitClock { """{"n":2}""" in picked() }
        assertEquals(listOf("""{"n":2}"""), picked())
        // Updates without a disable flag or a divider keep the checkbox list disabled and the accordion's divider width.
        awaitClock { (widget("acc") as BffAccordion).padding == listOf(8, 0, 0, 0) }
        assertEquals(3 to true, (widget("acc") as BffAccordion).divider.width to (widget("picks") as BffCheckboxList).disable)

        // list_remove_record_by_id finds the list by "id" and the record by "record_id": of two notes, one is left.
        tapText(view, "Drop the second note")
        awaitClock { "Notes left: 1" in screenTexts(view) }

        // The Google map screen: its map view is made and created (MapView.onCreate reads the Play services version).
        tapText(view, "Open the map")
        val core = app.get().supportFragmentManager.fragments.filterIsInstance<CoreApplication>().single()
        awaitClock {
            core.childFragmentManager.fragments.filterIsInstance<MapScreenFragment>().any { it.isResumed } &&
                views(view).any { it is MapView }
        }
        app.close()
    }
}
