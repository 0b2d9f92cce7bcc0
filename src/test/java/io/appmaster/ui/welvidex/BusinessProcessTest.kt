package io.appmaster.ui.welvidex

import android.os.Looper
import com.google.firebase.provider.FirebaseInitProvider
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.ui.core.background.CoreService
import io.appmaster.ui.global.sendAppTriggerWithParams
import io.appmaster.ui.welvidex.utils.CoreSupervisor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Business processes run as the app runs them: settings decoded with the SDK's Json, the supervisor's
 * host (CoreService) started, an app trigger sent; the processes leave their results in global variables.
 */
@RunWith(RobolectricTestRunner::class)
class BusinessProcessTest {

    private lateinit var service: ServiceController<CoreService>

    @Before
    fun start() {
        // Android creates the manifest's content providers before any service; Robolectric only on first use.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "io.appmaster.demo.firebaseinitprovider")
        BaseSDK.appSettings = SDK.json.decodeFromString(AppSettings.serializer(), SETTINGS)
        service = Robolectric.buildService(CoreService::class.java).create()
    }

    @After
    fun stop() {
        service.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        CoreSupervisor.clear()
        BaseSDK.appSettings = null
    }

    private fun run(trigger: String) = runBlocking { service.get().viewModel.sendAppTriggerWithParams(trigger, null) }

    private fun global(id: String) = CoreSupervisor.bpsGlobalNamespace[id]?.stringValue

    @Test
    fun blocksNamedByFunctionRunInOrderPassingOutputsToInputs() {
        run("calc")
        // (2 + 3) * 4 = 20, "n=" + 20, split at "=" gives two parts
        assertEquals("n=20", global("label"))
        assertEquals("2", global("count"))
        // the run's local namespace is dropped once it ends
        assertTrue(CoreSupervisor.bpsNamespace.isEmpty())
    }

    @Test
    fun unknownFunctionNameEndsTheRun() {
        run("unknown")
        assertEquals("n=", global("count"))
        assertNull(global("label"))
    }

    @Test
    fun failingBlockReportsOnItsErrorOutputsAndTheFlowGoesOn() {
        run("failing")
        assertEquals("Private key is missing", global("label"))
        assertEquals("false", global("count"))
    }

    @Test
    fun subProcessTakesInputsAndHandsBackItsOutputs() {
        run("sub")
        assertEquals("20", global("label"))
        assertTrue(CoreSupervisor.bpsNamespace.isEmpty())
    }

    @Test
    fun intersectionOfMixedGeometriesFindsTheOverlap() {
        run("geo")
        // a point inside a polygon; a line crossing a circle whose centre lies between its ends
        assertEquals("true", global("label"))
        assertEquals("true", global("count"))
    }

    @Test
    fun modAndArcTan2GiveRemainderAndAngle() {
        run("math")
        // 7 mod 3 leaves 1; atan2 of X=1, Y=0 is 0
        assertEquals("1", global("label"))
        assertEquals("0.0", global("count"))
    }

    @Test
    fun formatNumberTruncatesAndDmsKeepsTheSign() {
        run("format")
        // 2.7 with no rounding and no decimal places; longitude -0.5 is 0 degrees 30 minutes west
        assertEquals("2", global("label"))
        assertEquals("-0° 30' 0.00\"", global("count"))
    }

    @Test
    fun whileLoopStopsAfterThePassThatClearsItsCondition() {
        run("while")
        // the body's first pass sets the condition false, so no second pass runs
        assertEquals("1", global("count"))
    }

    private companion object {
        fun v(id: String, type: String = "") = """"$id":{"id":"$id"$type}"""
        fun next(id: String?) = if (id == null) "" else ""","fo":{"1":"$id"}"""
        fun action(fn: String, vi: String, vo: String, to: String?) =
            """{"t":"action","fn":"$fn","vi":{$vi},"vo":{$vo}${next(to)}}"""
        fun setGlobal(global: String, from: String, to: String?) =
            """{"t":"set_var","vi":{"a":{"id":"$global","g":true},"b":{"id":"$from"}}${next(to)}}"""
        fun bp(state: String, blocks: String, start: String = "t", end: String = "") =
            """{"sb":{"d":"$start"}$end,"state":{$state},"blocks":{"t":{"t":"trigger"${next("b1")}},$blocks}}"""
        const val INT = ""","vt":1"""
        const val FLOAT = ""","vt":14"""

        val SETTINGS = """{
          "app_triggers":{"calc":"1","unknown":"2","failing":"3","sub":"4","geo":"6","math":"7","format":"8","while":"9"},
          "global_vars":{"label":{},"count":{}},
          "bps":{
            "1":${bp(""""a":{"vt":1,"v":2},"b":{"vt":1,"v":3},"k":{"vt":1,"v":4},"p":{"v":"n="},"sep":{"v":"="}""", """
              "b1":${action("Sum", """${v("a", INT)},${v("b", INT)}""", """"result":{"id":"s"$INT}""", "b2")},
              "b2":${action("Multiply", """"a":{"id":"s"$INT},"b":{"id":"k"$INT}""", """"result":{"id":"m"$INT}""", "b3")},
              "b3":${action("ConcatStrings", """"first":{"id":"p"},"second":{"id":"m"}""", """"result":{"id":"c"}""", "b4")},
              "b4":${action("SplitString", """"s":{"id":"c"},"sep":{"id":"sep"}""", """"res":{"id":"parts","vt":6}""", "b5")},
              "b5":${action("ArraySize", """"array":{"id":"parts","vt":6}""", """"size":{"id":"n"$INT}""", "g1")},
              "g1":${setGlobal("label", "c", "g2")},"g2":${setGlobal("count", "n", null)}""")},
            "2":${bp(""""p":{"v":"n="}""", """
              "b1":${setGlobal("count", "p", "b2")},"b2":${action("NoSuchBlock", "", "", "g1")},"g1":${setGlobal("label", "p", null)}""")},
            "3":${bp("", """
              "b1":${action("crypto_ecdh_deriveaeskey", "", """"error":{"id":"e"},"success":{"id":"ok","vt":2}""", "g1")},
              "g1":${setGlobal("label", "e", "g2")},"g2":${setGlobal("count", "ok", null)}""")},
            "4":${bp(""""a":{"vt":1,"v":2}""", """
              "b1":{"t":"bp","rbpid":5,"vi":{"x":{"id":"a"$INT}},"vo":{"y":{"id":"r"$INT}}${next("g1")}},
              "g1":${setGlobal("label", "r", null)}""")},
            "5":${bp(""""ten":{"vt":1,"v":10}""", """
              "st":{"t":"start","vo":{"x":{"id":"cx"$INT}}${next("b2")}},
              "b2":${action("Multiply", """"a":{"id":"cx"$INT},"b":{"id":"ten"$INT}""", """"result":{"id":"cy"$INT}""", "en")},
              "en":{"t":"end","vi":{"y":{"id":"cy"$INT}}}""", start = "st", end = ""","eb":"en"""")},
            "6":${bp(""""poly":{"vt":37,"v":[{"lat":-1,"lon":-1},{"lat":-1,"lon":1},{"lat":1,"lon":1},{"lat":1,"lon":-1}]},
              "pt":{"vt":35,"v":{"lat":0,"lon":0}},"ln":{"vt":36,"v":[{"lat":-1,"lon":0},{"lat":1,"lon":0}]},
              "cir":{"vt":40,"v":{"lat":0,"lon":0,"r":1000}}""", """
              "b1":${action("GeomDetectIntersection", """"a":{"id":"poly","vt":37},"b":{"id":"pt","vt":35}""", """"intersects":{"id":"i1","vt":2}""", "b2")},
              "b2":${action("GeomDetectIntersection", """"a":{"id":"ln","vt":36},"b":{"id":"cir","vt":40}""", """"intersects":{"id":"i2","vt":2}""", "g1")},
              "g1":${setGlobal("label", "i1", "g2")},"g2":${setGlobal("count", "i2", null)}""")},
            "7":${bp(""""dividend":{"vt":1,"v":7},"divider":{"vt":1,"v":3},"x":{"vt":14,"v":1.0},"y":{"vt":14,"v":0.0}""", """
              "b1":${action("Mod", """${v("dividend", INT)},${v("divider", INT)}""", """"remainder":{"id":"rem"$INT}""", "b2")},
              "b2":${action("MathArcTan2", """"X":{"id":"x"$FLOAT},"Y":{"id":"y"$FLOAT}""", """"Result":{"id":"ang"$FLOAT}""", "g1")},
              "g1":${setGlobal("label", "rem", "g2")},"g2":${setGlobal("count", "ang", null)}""")},
            "8":${bp(""""n":{"v":"2.7"},"dp":{"vt":1,"v":0},"lon":{"vt":14,"v":-0.5}""", """
              "b1":${action("FormatNumber", """"value":{"id":"n"},"decimal_places":{"id":"dp"$INT}""", """"result":{"id":"f"}""", "b2")},
              "b2":${action("GeoDDToDMS", """"value":{"id":"lon"$FLOAT}""", """"value":{"id":"dms"}""", "g1")},
              "g1":${setGlobal("label", "f", "g2")},"g2":${setGlobal("count", "dms", null)}""")},
            "9":${bp(""""go":{"vt":2,"v":true},"no":{"vt":2,"v":false}""", """
              "b1":{"t":"while_loop","vi":{"cond":{"id":"go","vt":2}},"vo":{"count":{"id":"c"$INT}},"fo":{"4":"l1"}},
              "l1":${setGlobal("count", "c", "l2")},"l2":{"t":"set_var","vi":{"a":{"id":"go"},"b":{"id":"no"}}}""")}
          }}"""
    }
}
