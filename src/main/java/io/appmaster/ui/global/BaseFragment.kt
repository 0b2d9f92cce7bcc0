package io.appmaster.ui.global

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowInsetsControllerCompat
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBaseFragment
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.di.DI
import io.appmaster.ui.util.objectScopeName
import toothpick.Scope
import toothpick.Toothpick
import toothpick.ktp.delegate.inject
import kotlin.math.sqrt

/**
 * Callers inline this compile-time constant, so changing the text requires recompiling them.
 */
const val STATE_SCOPE_NAME = "state_scope_name"

/**
 * Base of the shell's and the runtime's fragments: it opens the fragment's Toothpick scope under
 * "ui scope" (kept across recreation under STATE_SCOPE_NAME), reads the screen arguments and
 * holds the shared colour tools, widget renderer and shake sensor.
 */
abstract class BaseFragment : BffBaseFragment() {

    lateinit var fragmentScopeName: String
    lateinit var scope: Scope

    protected open val parentScopeName: String = DI.UI_SCOPE

    val colorTools: ColorTools by inject()
    val widgetRender: WidgetRender by inject()

    /**
     * Set by screens once their route has been loaded, so it is loaded only once per fragment.
     */
    var isRouteLoaded: Boolean = false

    val screenName: String
        get() = arguments?.getString("screen_name") ?: ""

    val screenData: String
        get() = arguments?.getString("screen_data") ?: ""

    val hideNavbar: Boolean
        get() = arguments?.getBoolean("hide_navbar", false) ?: false

    /**
     * The root type travels in the arguments as its jsonName (the sheet screens write its name); a
     * missing or unknown one is NONE.
     */
    val rootScreenType: BffScreenRootType
        get() = arguments?.getString("screen_root_type")?.let { name ->
            BffScreenRootType.values().firstOrNull { it.jsonName == name || it.name == name }
        } ?: BffScreenRootType.NONE

    private var sensorManager: SensorManager? = null
    private var shakeListener: SensorEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The scope is opened before super.onCreate, so subclasses can use it right after
        // calling super.
        fragmentScopeName = savedInstanceState?.getString(STATE_SCOPE_NAME) ?: objectScopeName(this)
        scope = Toothpick.openScopes(parentScopeName, fragmentScopeName)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_SCOPE_NAME, fragmentScopeName)
    }

    override fun onResume() {
        super.onResume()
        runChildOnResume()
    }

    override fun onPause() {
        runChildOnSuspend()
        super.onPause()
    }

    override fun onDestroyView() {
        stopSensor()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope is kept while the saved state still refers to it by name.
        if (isRemoving || activity?.isFinishing == true || !isStateSaved) {
            Toothpick.closeScope(fragmentScopeName)
        }
    }

    /**
     * Screens holding child screens (tabs, bottom navigation) pass resume on to the visible one.
     */
    open fun runChildOnResume() {}

    /**
     * Screens holding child screens (tabs, bottom navigation) pass suspend on to the visible one.
     */
    open fun runChildOnSuspend() {}

    /**
     * Inflates the common screen container, a ComposeView with the id container.
     */
    fun getContainerView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.fragment_screen_container, container, false)

    /**
     * Listens to the accelerometer while the view exists and calls onShake when the device is
     * shaken (more than 2.7 g, at most once every 500 ms).
     */
    fun initSensor(onShake: () -> Unit) {
        stopSensor()
        val manager = requireContext().getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        val accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        val listener = object : SensorEventListener {
            private var lastShake = 0L

            override fun onSensorChanged(event: SensorEvent) {
                val gX = event.values[0] / SensorManager.GRAVITY_EARTH
                val gY = event.values[1] / SensorManager.GRAVITY_EARTH
                val gZ = event.values[2] / SensorManager.GRAVITY_EARTH
                val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)
                if (gForce > SHAKE_THRESHOLD_GRAVITY) {
                    val now = System.currentTimeMillis()
                    if (now - lastShake > SHAKE_SLOP_TIME_MS) {
                        lastShake = now
                        onShake()
                    }
                }
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        manager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI)
        sensorManager = manager
        shakeListener = listener
    }

    private fun stopSensor() {
        shakeListener?.let { sensorManager?.unregisterListener(it) }
        shakeListener = null
        sensorManager = null
    }

    /**
     * The runtime's screens take the app's primary colour; the shell overrides this.
     */
    open fun updateStatusBarColor() {
        setStatusBarColor(Color.parseColor(colorTools.getColorFromFallback(ColorTools.FallbackColor.PRIMARY)), false)
    }

    fun setStatusBarColor(color: String, isLight: Boolean) {
        setStatusBarColor(Color.parseColor(colorTools.getColor(color, ColorTools.FallbackColor.PRIMARY)), isLight)
    }

    /**
     * isLight asks for dark status bar icons, for a light colour.
     */
    fun setStatusBarColor(color: Int, isLight: Boolean) {
        val window = activity?.window ?: return
        window.statusBarColor = color
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = isLight
    }

    /**
     * Runs block only while the fragment is attached, for callbacks that can arrive after it has
     * detached.
     */
    fun checkIfFragmentAttached(block: () -> Unit) {
        if (isAdded && context != null) block()
    }

    /**
     * Hides the soft keyboard of the activity's focused window; does nothing without an activity or
     * a focused view.
     */
    fun hideKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private var dialog: AlertDialog? = null

    /**
     * Dismisses the dialog opened by showDialogYesNo, if one is showing.
     */
    fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Shows a yes/no dialog in place of any earlier one. Without onOk the positive button opens
     * this app's system settings page (the callers' "Open settings" button).
     */
    fun showDialogYesNo(
        message: String,
        okBtnText: String,
        cancelBtnText: String,
        onOk: () -> Unit = {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
        },
        onCancel: () -> Unit = {}
    ) {
        hideDialog()
        dialog = AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(okBtnText) { _, _ -> onOk() }
            .setNegativeButton(cancelBtnText) { _, _ -> onCancel() }
            .show()
    }

    companion object {
        private const val SHAKE_THRESHOLD_GRAVITY = 2.7f
        private const val SHAKE_SLOP_TIME_MS = 500
    }
}
