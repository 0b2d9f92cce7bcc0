/*
 * Shows the list of environments for one app and lets the user start a build from any row. The
 * fragment reads the app's details from the argument bundle that newInstance fills. In onCreate it
 * binds its two view models and an AppId wrapper into a Toothpick scope. It starts loading
 * environments in onCreateView, then puts SnackbarContent, wrapped in the app theme, into a
 * ComposeView in onViewCreated. Rows come from EnvironmentItemContent and placeholder rows from
 * EnvironmentsSkeleton, and the back key first cancels a running app-settings load before it
 * exits.
 */
package io.appmaster.demo.ui.screen.environment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.demo.di.AppId
import io.appmaster.demo.global.DemoBaseFragment
import io.appmaster.demo.ui.component.AppMasterThemeComponent
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel
import io.appmaster.sdk.entity.Environment
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.component.ShimmerAnimationComponent
import io.appmaster.ui.di.PrimitiveWrapper
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.toFullDateTime
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class
DemoEnvironmentsFragment(
) : DemoBaseFragment() {

    // Resolved by the inject(this) call at the end of onCreate, so it must not be read before that
    // call has run.
    internal val viewModel: DemoEnvironmentsViewModel by inject()

    internal val viewModelWorkspace: DemoWorkspacesViewModel by inject()

    // Gives -1 when the key is absent. onCreate binds this value as the named AppId dependency.
    private val appId: Int
        get() = requireArguments().getInt("app_id", -1)

    // Passed to loadEnvironments every time the view is created. It is an empty string when the
    // key is absent.
    internal val defAppid: String
        get() = requireArguments().getString("def_app_id", "")

    // Forms the first part of each row's version text. For example, "1.0" with build version 12
    // shows as "Version: 1.0.12".
    private val projectVersion: String
        get() = requireArguments().getString("project_version", "1.0")

    // Falls back to app_name and then to an empty string. newInstance always writes project_name,
    // so the fallback only applies to arguments built some other way.
    internal val projectName: String
        get() = requireArguments().getString("project_name", requireArguments().getString("app_name", ""))

    internal val appName: String
        get() = requireArguments().getString("app_name", "")

    internal val appIcon: String
        get() = requireArguments().getString("app_icon", "")

    internal val appDescription: String
        get() = requireArguments().getString("app_description", "")

    internal val appUpdatedAt: String
        get() = requireArguments().getString("app_updated_at", "")

    internal val isV4: Boolean
        get() = requireArguments().getBoolean("is_v4", false)

    companion object {
        // Each key written here must match the key its getter reads. Because the values live in
        // the fragment's arguments, the getters still find them after the fragment is recreated.
        // Note that updatedAt is stored under the key app_updated_at.
        fun newInstance(
            appId: Int,
            defAppid: String,
            projectVersion: String,
            projectName: String,
            appName: String,
            updatedAt: String,
            appIcon: String,
            appDescription: String,
            isV4: Boolean = false,
        ): DemoEnvironmentsFragment {
            val fragment = DemoEnvironmentsFragment()
            val bundle = Bundle()
            bundle.putInt("app_id", appId)
            bundle.putString("def_app_id", defAppid)
            bundle.putString("project_version", projectVersion)
            bundle.putString("project_name", projectName)
            bundle.putString("app_name", appName)
            bundle.putString("app_icon", appIcon)
            bundle.putString("app_description", appDescription)
            bundle.putString("app_updated_at", updatedAt)
            bundle.putBoolean("is_v4", isV4)
            fragment.arguments = bundle
            return fragment
        }

        const val ZERO_BUILD_DATE = "0001-01-01T00:00:00Z"
    }

    override fun onBackPressed(): BffBackPressedType {
        // While app settings are loading, a back press only cancels the load and returns FALSE.
        // Only a press with no load running calls exit() and returns TRUE.
        return if (viewModel.isLoadingAppSettings.value) {
            viewModel.disableLoadingAppSettings()
            BffBackPressedType.FALSE
        } else {
            viewModel.exit()
            BffBackPressedType.TRUE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view model bindings must be installed before inject(this) runs, otherwise the
        // injected properties cannot be resolved. closeOnViewModelCleared ties the scope's
        // lifetime to the view model rather than to this fragment instance.
        ViewModelUtil.installViewModelBinding(scope, this, DemoEnvironmentsViewModel::class.java, null)
        ViewModelUtil.installViewModelBinding(scope, this, DemoWorkspacesViewModel::class.java, null)
        scope.closeOnViewModelCleared(this)
            .installModules(
                module {
                    // Exposes appId under the AppId name so that dependencies in this scope can
                    // ask for it. They receive -1 when the argument was missing.
                    bind<PrimitiveWrapper<Int>>().withName<AppId>()
                        .toInstance(PrimitiveWrapper(appId))
                })
            .inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs each time the view is created, so coming back to this fragment from the back stack
        // loads the environments again.
        viewModel.loadEnvironments(defAppid)

        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onResume() {
        // Runs on every resume, so the status bar color is set again each time this screen comes
        // back to the front.
        updateStatusBarColor()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inflated layout must contain compose_view. The non-null assertion throws if it does
        // not.
        val composeView = view.findViewById<ComposeView>(R.id.compose_view)!!
        composeView.setContent {
            AppMasterThemeComponent {
                SnackbarContent(this)
            }
        }
    }

    // Maps the environment's app server type to its icon.
    private fun getEnvIconId(appServer: Int): Int {
        // Server types 2 through 6 each have their own icon. Any other value, including 0 and 1,
        // gets the placeholder icon.
        return when (appServer) {
            2 -> R.drawable.ic_appmaster_env
            3 -> R.drawable.ic_aws_env
            4 -> R.drawable.ic_azure_env
            5 -> R.drawable.ic_google_env
            6 -> R.drawable.ic_resource_private_env
            else -> R.drawable.app_icon_placeholder
        }
    }

    // Draws row i of items. i must be a valid index, or the lookup throws. The name and the detail
    // lines use the given color at 0.87 and 0.6 alpha.
    @Composable
    fun EnvironmentItemContent(
        items: List<Environment>,
        color: Color,
        i: Int,
    ) {
        val environment = items[i]
        val envIcon = getEnvIconId(environment.appServer)
        Column(Modifier) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = envIcon),
                    contentDescription = "",
                    modifier = Modifier
                        .size(30.dp)
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The 100dp end padding keeps this text column clear of the Run button, which
                    // sits at CenterEnd in the same Box and is at least 96dp wide. Long names are
                    // cut with an ellipsis instead of running under the button.
                    Column(
                        modifier = Modifier
                            .padding(end = 100.dp)
                            .align(Alignment.CenterStart),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = environment.name,
                            color = color.copy(alpha = 0.87f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // Joins the project version from the arguments with the build number of
                        // this environment, so builds of one project differ only in the last part.
                        Text(
                            text = "Version: ${projectVersion}.${environment.buildVersion}",
                            color = color.copy(alpha = 0.6f),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400,
                        )
                        // The build date text comes from toFullDateTime, which is applied to the
                        // raw buildDate string.
                        Text(
                            text = "Built: ${environment.buildDate.toFullDateTime()}",
                            color = color.copy(alpha = 0.6f),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400,
                        )
                    }
                    // A new OpenAppLambda is built for this fragment and this row's environment,
                    // so each button acts on its own environment.
                    OutlinedButton(
                        onClick = OpenAppLambda(this@DemoEnvironmentsFragment, environment),
                        modifier = Modifier
                            .height(36.dp).widthIn(min = 96.dp)
                            .align(Alignment.CenterEnd)
                    ) {
                        Text(
                            text = "Run", textAlign = TextAlign.Center,
                            fontSize = 14.sp, fontWeight = FontWeight.W600
                        )
                    }
                }
            }
            Divider(
                modifier = Modifier.padding(start = 16.dp),
                color = "#212121".toComposeColor().copy(alpha = 0.08F)
            )
        }
    }

    // Draws loading placeholders that match the shape of a real row: a 30dp icon, a title bar, two
    // detail bars and a 76 by 28dp button. The column scrolls so that all eight rows can be
    // reached on short screens.
    @Composable
    internal fun EnvironmentsSkeleton() {
        val lazyListState = rememberScrollState()
        Column(
            modifier = Modifier.verticalScroll(lazyListState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Always shows eight placeholder rows, however many environments load afterwards.
            repeat(8) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ShimmerAnimationComponent(
                        30.dp, 30.dp, Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .padding(start = 16.dp)
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The bar sizes and the 11dp gaps roughly match the title and the two
                            // detail lines of a real row.
                            ShimmerAnimationComponent(
                                194.dp,
                                16.dp,
                                Modifier.clip(RoundedCornerShape(4.dp))
                            )
                            ShimmerAnimationComponent(
                                108.dp,
                                12.dp,
                                Modifier
                                    .padding(top = 11.dp)
                                    .clip(RoundedCornerShape(4.dp))
                            )
                            ShimmerAnimationComponent(
                                108.dp,
                                12.dp,
                                Modifier
                                    .padding(top = 11.dp)
                                    .clip(RoundedCornerShape(4.dp))
                            )
                        }
                        ShimmerAnimationComponent(76.dp, 28.dp, Modifier.clip(RoundedCornerShape(4.dp)))
                    }
                }
                // This divider has full width and no alpha, unlike the inset, translucent divider
                // under a real row.
                Divider(color = "#F6F6FA".toComposeColor())
            }
        }
    }
}
