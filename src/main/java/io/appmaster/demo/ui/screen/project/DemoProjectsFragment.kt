/*
 * Shows the demo projects of the default workspace in a Compose screen inside a fragment layout,
 * and sends a tapped project to one of the view model's open actions. onCreate binds both view
 * models into the DI scope and injects them. onCreateView starts loading projects once the default
 * workspace is known, and onViewCreated asks for notification permission and sets the Compose
 * content. Each project card calls openProject, which picks a route from the default app's id, the
 * environment's API URL and its publish record. Search text, the refresh flag and the loading
 * state live in the view models, and the composables read them.
 */
package io.appmaster.demo.ui.screen.project

import android.Manifest
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.demo.global.DemoBaseFragment
import io.appmaster.demo.ui.component.AppMasterThemeComponent
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.Environment
import io.appmaster.sdk.entity.demo.DemoDefaultApp
import io.appmaster.sdk.entity.demo.DemoProject
import io.appmaster.sdk.entity.widget.attribute.BffOffset
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.isPermissionGranted
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.SwipeToRefreshLayout
import io.appmaster.ui.util.BffOutlinedTextField
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.toComposeColor
import kotlinx.coroutines.launch
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class DemoProjectsFragment : DemoBaseFragment() {

    /**
     * Resolved through the toothpick delegate, so it can only be read after onCreate has run the
     * scope injection.
     */
    val viewModel: DemoProjectsViewModel by inject()
    internal val viewModelWorkspace: DemoWorkspacesViewModel by inject()

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches the started state.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
    }

    companion object {
        /**
         * Attaches an empty arguments Bundle, so the fragment carries no state of its own across
         * recreation.
         */
        fun newInstance(): DemoProjectsFragment {
            val args = Bundle()
            val fragment = DemoProjectsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view model bindings must be installed before inject(this), so that the injected
        // instances are tied to this fragment's ViewModelStore; closeOnViewModelCleared then
        // closes the scope when those view models are cleared.
        val scope = scope
        ViewModelUtil.installViewModelBinding(scope, this, DemoProjectsViewModel::class.java, null)
        ViewModelUtil.installViewModelBinding(scope, this, DemoWorkspacesViewModel::class.java, null)
        scope.closeOnViewModelCleared(this).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs every time the view is created, including a return from the back stack, and loads
        // with the default arguments once the workspace callback supplies an id.
        viewModel.getDefaultWorkspace {
            viewModel.loadProjects(it.id)
        }
        SDK.coroutineScope.launch { }

        // The layout must contain a compose_view, which onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onResume() {
        // The status bar colour is applied before super.onResume runs.
        updateStatusBarColor()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request; on newer ones it is asked on each view creation until granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!requireContext().isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)) {
                permissionLauncher.launch(
                    Manifest.permission.POST_NOTIFICATIONS
                )
            }
        }

        // The !! throws if fragment_container has no compose_view; the content is the lambda built
        // from this fragment, invoked inside the app theme.
        view.findViewById<ComposeView>(R.id.compose_view)!!.setContent {
            AppMasterThemeComponent { ProjectsContentLambda(this@DemoProjectsFragment)() }
        }
    }

    @Composable
    fun SearchBox( showSearchField: Boolean, content: @Composable ColumnScope.() -> Unit ) {
        // remember keeps the same state object across recompositions, so the field always shows
        // the view model's current text.
        val searchText = remember { viewModel.searchText }
        // Assumes the composition's context is an Activity; the cast throws if it is a wrapper.
        val activity = LocalContext.current as Activity
        Column(
            modifier = Modifier
                .background(color = Color(0x26D7DAE2))
        ) {
            // When the field is hidden, only the content is drawn on the tinted background.
            if (showSearchField) {
                BffOutlinedTextField(
                    value = searchText.value,
                    onValueChange = { viewModel.changeSearchText( it ) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp, start = 8.dp, end = 8.dp),
                    placeholder = {
                        Text(text = "Search applications...")
                    },
                    leadingIcon = {
                        FontAwesomeIconComponent(
                            icon = "fa-regular fa-magnifying-glass",
                            fontSize = 18,
                            color = "#00000099",
                            colorTools = colorTools
                        )
                    },
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Search
                    ),
                    keyboardActions = KeyboardActions(
                        onSearch = {
                            hideKeyboard( activity )
                        }
                    ),
                    colors = TextFieldDefaults.outlinedTextFieldColors(unfocusedBorderColor = "#DADADA".toComposeColor())
                )
                Spacer(Modifier.height(8.dp))
            }

            content()
        }
    }

    /**
     * Picks one of four routes. Example: an id of "abc" with a blank demoAppApiUrl goes to
     * openEnvironments. A blank id always goes to openProject, whatever the URL. When both id and
     * URL are set, the publish record for this environment decides between openAppNotPublished and
     * openApp.
     */
    fun openProject(
        appId: Int,
        appName: String,
        defApp: DemoDefaultApp,
        defaultEnv: Environment,
        projectVersion: String
    ) {
        val defAppId = defApp.id
        val defAppTitle = defApp.name
        val defAppCreatedAt = defApp.updatedAt
        val defAppIcon = defApp.icon
        val defAppDescription = defApp.description
        val envClientApiUrl = defaultEnv.demoAppApiUrl

        if (defAppId.isNotBlank() && envClientApiUrl.isNotBlank()) {
            // Yields null when no publish entry matches the environment id; the null-safe
            // comparison below is then false, so openApp is chosen.
            val defAppPublish = defApp.publish.firstOrNull { defaultEnv.id == it.envId }
            // A zero publish date marks an app that was never published to this environment
            if (defAppPublish?.publishDate == "0001-01-01T00:00:00Z") {
                viewModel.openAppNotPublished(defAppTitle, defaultEnv.name, defAppId, envClientApiUrl)
            } else {
                viewModel.openApp(defAppId, envClientApiUrl, defApp.isV4)
            }
        } else
            if (defAppId.isNotBlank() && envClientApiUrl.isBlank()) {
                // The default app exists but the environment has no demo API URL, so the user is
                // sent to pick an environment, with the app's details passed along.
                viewModel.openEnvironments(
                    appId,
                    defAppId,
                    projectVersion,
                    appName,
                    defAppTitle,
                    defAppCreatedAt,
                    defAppIcon,
                    defAppDescription,
                    defApp.isV4
                )
            } else {
                // Reached only when the default app id is blank.
                viewModel.openProject(appId, appName, defAppId, defaultEnv, projectVersion)
            }
    }

    @OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
    @Composable
    internal fun DemoProjectsComponent(
        projectList: List<DemoProject>
    ) {
        // These hold the view model state objects, so the refresh indicator and the refresh call
        // see the latest values.
        val isUpdate = remember { viewModel.isUpdate }
        val searchText = remember { viewModel.searchText }
        val defaultWorkspace = remember { viewModelWorkspace.defaultWorkspace }

        SwipeToRefreshLayout(
            refreshing = isUpdate.value,
            onRefresh = {
                viewModel.loadProjects(defaultWorkspace.value.id, true, searchText.value)
            }
        ) {
            // An empty list shows the placeholder skeleton instead of a message.
            if (projectList.isEmpty()) {
                EmptyProjectSkeleton()
            } else {
                // A scrolling Column composes every project at once, not lazily, so the cost grows
                // with the list size.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(state = rememberScrollState())
                ) {
                    projectList.forEach {
                        // The four padding values map by position to start, top, end and bottom in
                        // DemoProjectItemComponent.
                        DemoProjectItemComponent(
                            padding = listOf(
                                8.dp,
                                8.dp,
                                8.dp,
                                8.dp
                            ),
                            project = it
                        )
                    }
                }
            }
        }
    }

    @ExperimentalMaterialApi
    @ExperimentalFoundationApi
    @Composable
    fun DemoProjectItemComponent(
        padding: List<Dp>,
        project: DemoProject) {
        val textColor = "#000000".toComposeColor()
        Card(
            onClick = {
                openProject(project.id, project.name, project.defApp, project.environment, project.version)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    padding[0],
                    padding[1],
                    padding[2],
                    padding[3],
                ),
            shape = RoundedCornerShape(6.dp),
            elevation = 1.dp
        ) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = project.name,
                    color = textColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W600,
                    modifier = Modifier
                        .padding( 16.dp )
                )
            }
        }
    }

    @Composable
    fun DemoProjectsHeaderComponent( iconName: String, text: String ) {
        Row( modifier = Modifier
            .padding(top = 16.dp, start = 16.dp, end = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            FontAwesomeIconComponent(
                icon = iconName,
                modifier = Modifier.padding( end = 10.dp),
                fontSize = 16,
                color = "#1890FF",
                colorTools = colorTools
            )
            Text(
                text = text,
                color = "#000000".toComposeColor().copy(alpha = 0.6f),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500
            )

        }
    }

    @Composable
    internal fun EmptyProjectSkeleton() {
        Column {
            // Draws eight placeholder cards. The first gets 16dp top padding and the last 16dp
            // bottom padding; the rest get 4dp on each side, so adjacent cards sit 8dp apart.
            for (idx in 0 until 8) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = if (idx == 0) 16.dp else 4.dp,
                            bottom = if (idx == 7) 16.dp else 4.dp,
                            start = 16.dp,
                            end = 16.dp
                        )
                        .bffShadow(
                            BffShadow(
                                _blur = 4,
                                _offset = BffOffset(
                                    0, 1
                                ),
                                _spread = 0,
                                _color = "#D7DAE2"
                            ),
                            colorTools,
                            resources.displayMetrics.density
                        ),
                    shape = RoundedCornerShape(6.dp),
                    elevation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 0.dp else 1.dp
                ) {
                }
            }
        }
    }

    override fun onBackPressed(): BffBackPressedType {
        // While app settings are loading, back cancels that loading and returns FALSE. Otherwise
        // it calls exit on the view model and returns TRUE.
        return if ( viewModel.isLoadingAppSettings.value ) {
            viewModel.disableLoadingAppSettings()
            BffBackPressedType.FALSE
        } else {
            viewModel.exit()
            BffBackPressedType.TRUE
        }
    }

    fun loadProjects(workspaceId: Int) {
        // Loads with the view model's default arguments, then asks the workspace view model for
        // its default workspace with an empty callback.
        viewModel.loadProjects(workspaceId)

        viewModelWorkspace.getDefaultWorkspace { }
    }
}
