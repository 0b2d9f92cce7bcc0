/*
 * Shows a searchable list of demo apps inside a Compose view hosted by a fragment. newInstance
 * packs the app details into the arguments Bundle, and the getters read them back on each access.
 * onCreate binds the view models and the app id into the fragment's Toothpick scope and injects
 * them. onCreateView starts loading the apps, and onViewCreated hands the Compose view to
 * AppsSnackbarLambda, which picks the skeleton, the rows or other states. Editing the search field
 * updates the view model, and clearing it reloads the full list.
 */
package io.appmaster.demo.ui.screen.app

import app.demo.OpenAppAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import io.appmaster.demo.R
import io.appmaster.demo.di.AppId
import io.appmaster.demo.global.DemoBaseFragment
import io.appmaster.demo.ui.component.AppMasterThemeComponent
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel
import io.appmaster.sdk.entity.demo.DemoDefaultApp
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.ShimmerAnimationComponent
import io.appmaster.ui.di.PrimitiveWrapper
import io.appmaster.ui.util.BffOutlinedTextField
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.toFullDateTime
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

/**
 * Holds no list state of its own; the list, the search text and the loading flags come from the
 * injected view models.
 */
class DemoAppsFragment : DemoBaseFragment() {

    /**
     * Filled by inject(this) in onCreate from view-model bindings installed there, so it is only
     * usable after onCreate has run.
     */
    internal val viewModel: DemoAppsViewModel by inject()
    internal val viewModelWorkspace: DemoWorkspacesViewModel by inject()

    /**
     * Read from the arguments on every access, so requireArguments() throws if the fragment was
     * not built with newInstance or a Bundle; a missing key gives -1.
     */
    private val appId: Int
        get() = requireArguments().getInt("app_id", -1)

    /**
     * Missing keys give an empty string rather than null, here and in the two getters below.
     */
    internal val appName: String
        get() = requireArguments().getString("app_name", "")

    internal val defaultEnv: String
        get() = requireArguments().getString("default_env", "")

    internal val projectVersion: String
        get() = requireArguments().getString("project_version", "")

    companion object {
        // Fragments must be recreated by the system with an empty constructor, so values go
        // through the arguments Bundle, which survives recreation, instead of constructor fields.
        fun newInstance(
            appId: Int,
            appName: String,
            defAppId: String,
            defaultEnv: String,
            projectVersion: String
        ): DemoAppsFragment {
            val fragment = DemoAppsFragment()

            // The keys must match the ones read by the getters above; a mismatch silently yields
            // the defaults.
            val args = Bundle().apply {
                putInt("app_id", appId)
                putString("app_name", appName)
                putString("def_app_id", defAppId)
                putString("default_env", defaultEnv)
                putString("project_version", projectVersion)
            }
            fragment.arguments = args
            return fragment
        }
    }

    @Composable
    internal fun DemoAppsComponent(apps: List<DemoDefaultApp>) {

        // remember keeps the same object across recompositions, so the field always reads the view
        // model's current search text.
        val searchText = remember {
            viewModel.searchTextLiveData
        }

        val keyboardController = LocalSoftwareKeyboardController.current

        Column {
            BffOutlinedTextField(
                value = searchText.value,
                onValueChange = { value ->
                    viewModel.changeSearchText(value)
                    if (value.isBlank()) {
                        // Clearing or blanking the field reloads the full list, so the rows return
                        // after a search is removed.
                        viewModel.loadApps()
                    }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = { keyboardController?.hide() }
                ),
                placeholder = {},
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    unfocusedBorderColor = "#DADADA".toComposeColor()
                ),
                leadingIcon = {
                    FontAwesomeIconComponent(
                        "fa-regular fa-magnifying-glass",
                        Modifier,
                        24,
                        "#3C3C4354",
                        colorTools
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, top = 8.dp, end = 8.dp)
            )

            // Fills the rest of the column beneath the search field; the field itself does not
            // scroll with the rows.
            LazyColumn(
                modifier = Modifier.fillMaxSize()
            ) {
                // Paddings are start, top, end, bottom, in the order DemoAppsItemComponent reads
                // them. With three apps, index 0 gets top 8 and bottom 4, index 2 gets top 4 and
                // bottom 16; a single app gets top 8 and bottom 16.
                itemsIndexed(apps) { index, app ->
                    // Larger top padding for the first item, larger bottom padding for the last one
                    val paddings = listOf(
                        16.dp,
                        if (index == 0) 8.dp else 4.dp,
                        16.dp,
                        if (index == apps.size - 1) 16.dp else 4.dp
                    )
                    DemoAppsItemComponent(paddings, app)
                }
            }
        }
    }

    @Composable
    internal fun DemoAppsItemComponent(paddings: List<Dp>, app: DemoDefaultApp) {
        val composeColor = "#000000".toComposeColor()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = OpenAppAction(this@DemoAppsFragment, app))
        ) {
            // The Box lets the arrow icon overlay the row at the vertical centre of its end edge,
            // and the Row's 16 dp end padding keeps the text clear of it.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier.padding(
                    start = paddings[0],
                    top = paddings[1],
                    end = paddings[2],
                    bottom = paddings[3]
                )
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp, end = 16.dp, bottom = 8.dp)
                        .align(Alignment.CenterStart),
                    horizontalArrangement = Arrangement.Start,

                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A blank icon value falls back to the bundled placeholder drawable; otherwise
                    // Coil loads the image asynchronously from a URL built from the icon value.
                    val painter = if (app.icon.isNotBlank()) rememberAsyncImagePainter("https://studio.example/api/files/${app.icon}/") else painterResource(
                        R.drawable.app_icon_placeholder)

                    // Crop fills the 56 dp square and the 12 dp corner clip rounds it, so icons of
                    // any aspect ratio end up the same size.
                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = Modifier
                            .size(56.dp)
                            .clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Crop
                    )

                    Spacer(Modifier.width(16.dp))

                    Column {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // Limited to one line with an ellipsis, so long names cannot push the
                            // badge or the date out of place.
                            Text(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W500,
                                text = app.name,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                color = composeColor.copy(0.87F)
                            )

                            // The badge only appears for apps whose isV4 flag is set, right after
                            // the name.
                            if(app.isV4){
                                Text(
                                    text = "V4-BETA",
                                    style = TextStyle(color = Color.White, fontSize = 10.sp),
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .background("#9747FF".toComposeColor(), RoundedCornerShape(24.dp))
                                        .padding(start = 4.dp, end = 4.dp, top = 2.dp, bottom = 2.dp),
                                    textAlign = TextAlign.Center,

                                    )
                            }
                        }

                        // The date text comes from toFullDateTime applied to updatedAt, at 60%
                        // black against the name's 87%.
                        Text(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400,
                            text = "Updated: ${app.updatedAt.toFullDateTime()}",
                            color = composeColor.copy(0.6F),
                        )
                    }
                }

                // Right Arrow
                FontAwesomeIconComponent(
                    "fa-regular fa-angle-right",
                    Modifier.align(Alignment.CenterEnd),
                    24,
                    "#3C3C4354",
                    colorTools
                )
            }

            // The start inset of 88 dp is 16 dp row padding plus the 56 dp icon plus the 16 dp
            // spacer, so the line begins under the text, not under the icon.
            Divider(
                color = "#212121".toComposeColor().copy(alpha = 0.08F),
                modifier = Modifier.padding(start = 88.dp)
            )
        }
    }

    @Composable
    internal fun EmptyAppSkeleton() {
        Column {
            repeat(8) {
                Column(Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        ShimmerAnimationComponent(
                            56.dp,
                            56.dp,
                            Modifier.clip(RoundedCornerShape(12.dp))
                        )

                        Spacer(Modifier.width(16.dp))

                        Column {
                            ShimmerAnimationComponent(
                                193.dp,
                                17.dp,
                                Modifier.clip(RoundedCornerShape(4.dp))
                            )

                            ShimmerAnimationComponent(
                                108.dp,
                                12.dp,
                                Modifier
                                    .padding(top = 8.dp)
                                    .clip(RoundedCornerShape(4.dp))
                            )
                        }
                    }

                    // Uses the same 88 dp inset as real rows, so the layout does not shift when
                    // the data replaces the skeleton.
                    Divider(
                        color = "#F6F6FA".toComposeColor(),
                        modifier = Modifier.padding(top = 8.dp, start = 88.dp)
                    )
                }
            }
        }
    }

    /**
     * A pending app-settings load takes priority: the first back press only cancels it and returns
     * FALSE, and the view model's exit() is called only when nothing is loading.
     */
    override fun onBackPressed(): BffBackPressedType {
        return if(viewModel.isLoadingAppSettings.value){
            viewModel.disableLoadingAppSettings()
            BffBackPressedType.FALSE
        } else {
            viewModel.exit()
            BffBackPressedType.TRUE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentScope = scope
        // Both view-model bindings must be installed before inject(this) below, since the
        // delegated properties are filled from this scope.
        ViewModelUtil.installViewModelBinding(fragmentScope, this, DemoAppsViewModel::class.java, null)
        ViewModelUtil.installViewModelBinding(fragmentScope, this, DemoWorkspacesViewModel::class.java, null)
        // Ties the scope's lifetime to the view model being cleared, so the injected instances
        // outlive configuration changes with it.
        fragmentScope.closeOnViewModelCleared(this)
            .installModules(module {
                // Makes the argument's app id injectable under the AppId name for anything
                // resolved in this scope.
                bind(PrimitiveWrapper::class.java).withName(AppId::class.java).toInstance(
                    PrimitiveWrapper(appId)
                )
            })
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs each time the view is created, including returns from the back stack, so the list
        // is reloaded then as well.
        viewModel.loadApps()
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onResume() {
        // Called on every resume so the status bar colour is set again after returning from
        // another screen.
        updateStatusBarColor()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the layout lacks a view with this id, so fragment_container must keep a
        // ComposeView under compose_view.
        view.findViewById<ComposeView>(R.id.compose_view)!!.setContent {
            AppMasterThemeComponent {
                // Snackbar, top bar and pull-to-refresh around the apps list, whose state picks the
                // skeleton, the rows, the empty view or the error.
                AppsSnackbarLambda(this@DemoAppsFragment)
            }
        }
    }
}
