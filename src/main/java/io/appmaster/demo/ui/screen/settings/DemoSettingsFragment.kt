/*
 * Hosts a Compose settings screen inside a classic fragment. onCreate installs the view-model
 * binding into the fragment's Toothpick scope and injects it, onCreateView inflates a container
 * layout, and onViewCreated puts the themed screen into that layout's ComposeView. Each
 * SettingsItem switch reads its starting value from the view model and writes every toggle back
 * through it. Back presses go to the view model's exit.
 */
package io.appmaster.demo.ui.screen.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.demo.global.DemoBaseFragment
import io.appmaster.demo.ui.component.AppMasterThemeComponent
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.util.toComposeColor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

public class DemoSettingsFragment() : DemoBaseFragment() {
    /**
     * Filled when onCreate calls inject on the scope, so it depends on the binding installed
     * there.
     */
    internal val viewModel: DemoSettingsViewModel by EagerDelegateProvider(DemoSettingsViewModel::class.java)

    // A labelled switch bound to one of the stored settings
    @Composable
    public fun SettingsItem(text: String, settingsTypeId: SettingsParameters) {
        // remember reads the view model only on first composition; later values come from the
        // switch callback. The when covers all four enum values, so a new parameter needs a branch
        // here and in the save block below.
        var checked by remember { mutableStateOf(when(settingsTypeId) {
                    SettingsParameters.IS_PUSH_NOTIFICATION -> viewModel.isPushNotification()
                    SettingsParameters.IS_SHOW_TOOLBAR -> viewModel.isShowToolbar()
                    SettingsParameters.IS_USE_CACHE -> viewModel.isUseCache()
                    SettingsParameters.IS_SHOW_LOGCAT -> viewModel.isShowLogcat()
                }) }
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 11.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically, content = {
            Text(text = text, fontSize = 16.sp, fontWeight = FontWeight.W400)
            val checkColor = MaterialTheme.colors.primarySurface
            Switch(checked = checked, onCheckedChange = fun(isChecked){
                // Local state is set first so the switch redraws at once; the matching save call
                // then stores the same value.
                checked = isChecked
                when(settingsTypeId) {
                    SettingsParameters.IS_PUSH_NOTIFICATION -> viewModel.saveIsPushNotification(isChecked)
                    SettingsParameters.IS_SHOW_TOOLBAR -> viewModel.saveIsShowToolbar(isChecked)
                    SettingsParameters.IS_USE_CACHE -> viewModel.saveIsUseCache(isChecked)
                    SettingsParameters.IS_SHOW_LOGCAT -> viewModel.saveisShowLogcat(isChecked)
                }
            }, colors = SwitchDefaults.colors(checkedThumbColor = checkColor, checkedTrackColor = checkColor.copy(alpha = 0.38F)))
        }, )
        // Inset 16dp at the start to line up with the row text; the hex colour is drawn at 8%
        // alpha.
        Divider(modifier = Modifier.padding(start = 16.dp), color = "#212121".toComposeColor().copy(alpha = 0.08F))
    }

    // Formats the build timestamp; empty if formatting fails
    internal fun getBuildDateAndTime(): String {
        // The date is a fixed millisecond literal, so only the device locale and time zone change
        // the output, for example the month abbreviation.
        return try {
            val date = Date(1671776101847L)
            val formatter = SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.getDefault())
            formatter.format(date)
        } catch (e: Exception) {
            ""
        }
    }

    // Opens a mail app addressed to support, if one is installed
    internal fun reportProblem() {
        val intent = Intent(Intent.ACTION_SENDTO)
        // ACTION_SENDTO with a bare mailto: URI limits handlers to mail apps; recipients go in
        // EXTRA_EMAIL as an array.
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"))
        // With no matching activity, the intent is dropped rather than started; requireActivity
        // throws if the fragment is detached.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            activity?.startActivity(intent)
        }
    }

    /**
     * Returns TRUE after handing navigation to the view model.
     */
    override fun onBackPressed(): BffBackPressedType {
        viewModel.exit()
        return BffBackPressedType.TRUE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<DemoBaseFragment>.onCreate(savedInstanceState)
        val scope = this.scope
        // The binding must exist before inject so the DemoSettingsViewModel request can resolve;
        // closeOnViewModelCleared ties the scope's lifetime to the view model being cleared.
        ViewModelUtil.installViewModelBinding<DemoSettingsViewModel>(scope, this, DemoSettingsViewModel::class.java, null)
        scope.closeOnViewModelCleared(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This layout provides the compose_view looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<DemoBaseFragment>.onViewCreated(view, savedInstanceState)
        // The !! fails at once if the layout lacks compose_view; SettingsScreenLambda returns a
        // composable that is invoked immediately inside the theme.
        view.findViewById<ComposeView>(R.id.compose_view)!!.setContent{ 
            AppMasterThemeComponent(content = { SettingsScreenLambda(this@DemoSettingsFragment)() })
        }
    }

    companion object {
        fun newInstance(): DemoSettingsFragment {
            return DemoSettingsFragment()
        }
    }

    /**
     * Each value keys one read branch and one save branch in SettingsItem.
     */
    public enum class SettingsParameters() {
        IS_PUSH_NOTIFICATION(),
        IS_SHOW_TOOLBAR(),
        IS_USE_CACHE(),
        IS_SHOW_LOGCAT(),
    }
}
