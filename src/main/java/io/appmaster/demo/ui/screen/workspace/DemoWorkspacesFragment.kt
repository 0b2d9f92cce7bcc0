/*
 * Shows the demo's workspace list inside a Compose view hosted by a fragment, wired to
 * DemoWorkspacesViewModel through Toothpick. onCreate binds and injects the view model,
 * onCreateView starts loading workspaces on the IO dispatcher and inflates a container layout, and
 * onViewCreated fills that layout's ComposeView with WorkspacesScaffoldContent. The list
 * composable reads refresh and search state from the view model, reloads on swipe, and remembers
 * the tapped workspace so its row shows a spinner while the view model opens it. The companion
 * holds composables that take everything as parameters: rows, the logo or initial letter, and a
 * loading skeleton.
 */
package io.appmaster.demo.ui.screen.workspace

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import coil.compose.rememberAsyncImagePainter
import io.appmaster.demo.global.DemoBaseFragment
import io.appmaster.demo.ui.component.AppMasterThemeComponent
import io.appmaster.demo.ui.component.WorkspacePictureThemeComponent
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.demo.DemoWorkspace
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.component.ShimmerAnimationComponent
import io.appmaster.ui.component.SwipeToRefreshLayout
import io.appmaster.demo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class DemoWorkspacesFragment : DemoBaseFragment() {

    /**
     * Resolved lazily from the fragment's scope, so it may only be read after onCreate has
     * injected this fragment.
     */
    val viewModel: DemoWorkspacesViewModel by inject()

    /**
     * While app settings are loading, back press only cancels that load and returns FALSE;
     * otherwise it calls exit and returns TRUE.
     */
    override fun onBackPressed(): BffBackPressedType {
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
        // The view-model binding must be installed before inject, so the injected
        // DemoWorkspacesViewModel is the instance tied to this fragment; closeOnViewModelCleared
        // closes the scope when that view model is cleared.
        val fragmentScope = scope
        ViewModelUtil.installViewModelBinding(fragmentScope, this, DemoWorkspacesViewModel::class.java, null)
        fragmentScope.closeOnViewModelCleared(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs in viewModelScope, so the load is cancelled only when the view model is cleared,
        // not when the view is destroyed; it starts on every onCreateView, so a recreated view
        // reloads the list.
        viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.loadWorkspaces() }
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onResume() {
        // The status bar color is set before the base onResume runs.
        updateStatusBarColor()
        super.onResume()
    }

    @SuppressLint("UnusedMaterialScaffoldPaddingParameter")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called each time the view is created, not once per fragment.
        viewModel.putFirebaseToken()

        // The inflated layout must contain a ComposeView with id compose_view; the non-null
        // assertion throws if it is missing.
        view.findViewById<ComposeView>(R.id.compose_view)!!.setContent {
            AppMasterThemeComponent {
                WorkspacesScaffoldContent(this@DemoWorkspacesFragment)
            }
        }
    }

    /**
     * Wraps the list in swipe-to-refresh, using the view model's isUpdate flag as the refreshing
     * indicator and its current search text for the reload.
     */
    @Composable
    internal fun DemoWorkspacesComponent(workspaces: List<DemoWorkspace>) {
        // remember keeps the view model's State object itself, so reading it through the delegate
        // still recomposes when the view model updates the value.
        val isUpdate by remember { viewModel.isUpdate }
        val searchText by remember { viewModel.searchText }
        // Held only in this composition: it is set on tap and not cleared here, so the tapped row
        // keeps its spinner until this composable leaves the screen.
        var selectedWorkspace by remember { mutableStateOf<DemoWorkspace?>(null) }
        // The refresh callback calls loadWorkspaces directly with a force flag and the search
        // text, unlike the initial load, which runs in an IO coroutine.
        SwipeToRefreshLayout(
            refreshing = isUpdate,
            onRefresh = {
                viewModel.loadWorkspaces(true, searchText)
            },
        ) {
            DemoWorkspaces(
                workspaces = workspaces,
                colorTools = colorTools,
                selectedWorkspace = selectedWorkspace,
                callback = { selectedWorkspace = it; viewModel.openWorkspace(it) },
            )
        }
    }

    companion object {

        /**
         * Draws one workspace row, either as an elevated Card or as a flat clickable Box, around
         * the same picture-and-name content.
         */
        @OptIn(ExperimentalMaterialApi::class)
        @Composable
        fun DemoProjectItemComponent(
            workspace: DemoWorkspace,
            colorTools: ColorTools,
            showCardView: Boolean = true,
            isFirstWorkspace: Boolean = true,
            selectedWorkspace: DemoWorkspace? = null,
            callback: (DemoWorkspace) -> Unit = {},
        ) {
            val name = workspace.name.trim()
            // 16 dp left and right, 4 dp top and bottom, so two stacked rows are 8 dp apart.
            val paddingValues = PaddingValues(16.dp, 4.dp, 16.dp, 4.dp)
            val itemContent: @Composable () -> Unit = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    WorkspacePicture(workspace = workspace)
                    Text(text = name, modifier = Modifier.padding(start = 12.dp))
                }
            }
            if (showCardView) {
                // Card with onClick is an experimental Material API, which is why the function
                // opts in.
                Card(
                    onClick = { callback(workspace) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(paddingValues),
                    shape = RoundedCornerShape(6.dp),
                    elevation = 1.dp,
                ) {
                    Box {
                        itemContent()
                        // Matching by id rather than by instance means a reloaded list still shows
                        // the spinner on the same workspace.
                        if (selectedWorkspace != null && selectedWorkspace.id == workspace.id) {
                            WorkspacePictureThemeComponent {
                                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                            }
                        }
                    }
                }
            } else {
                // clickable comes before padding, so the padding is part of the touch area here,
                // while the Card's padding lies outside its clickable surface.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { callback(workspace) }
                        .padding(paddingValues)
                ) {
                    itemContent()
                    // Progress overlay on the workspace that is being opened
                    if (selectedWorkspace != null && selectedWorkspace.id == workspace.id) {
                        WorkspacePictureThemeComponent {
                            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                        }
                    }
                }
            }
        }

        /**
         * Uses a plain Column rather than a lazy list, so every row is composed at once; an empty
         * list draws only the trailing spacer.
         */
        @Composable
        fun DemoWorkspaces(
            workspaces: List<DemoWorkspace>,
            colorTools: ColorTools,
            showCardView: Boolean = true,
            isFirstWorkspace: Boolean = true,
            selectedWorkspace: DemoWorkspace? = null,
            callback: (DemoWorkspace) -> Unit = {},
        ) {
            Column {
                for (index in workspaces.indices) {
                    val workspace = workspaces[index]
                    DemoProjectItemComponent(
                        workspace,
                        colorTools,
                        showCardView,
                        isFirstWorkspace,
                        selectedWorkspace,
                        callback,
                    )
                }
                // Keeps 64 dp of empty space below the last row.
                Spacer(Modifier.height(64.dp))
            }
        }

        /**
         * Placeholder shown while workspaces load: a tinted background with skeletonRows blank
         * rows. In card mode each row is 48 dp plus 16 dp padding on each side, 80 dp inside the
         * card, or 88 dp with the 4 dp item padding above and below.
         */
        @Composable
        fun EmptyWorkspaceSkeleton(
            showCardView: Boolean = true,
            skeletonRows: Int = 5,
            padding: PaddingValues = PaddingValues(16.dp),
            placeholderColor: Color = Color(0x26D7DAE2),
        ) {
            val itemPadding = PaddingValues(16.dp, 4.dp, 16.dp, 4.dp)
            val pictureSize = 48.dp
            val itemContent: @Composable () -> Unit = {
                Spacer(
                    Modifier
                        .padding(padding)
                        .fillMaxWidth()
                        .height(pictureSize)
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(placeholderColor)
            ) {
                if (showCardView) {
                    // The 72 dp bottom padding keeps the rows clear of the shimmer bar below,
                    // which takes 44 dp of height plus 24 dp of bottom padding, 68 dp in all.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 16.dp, bottom = 72.dp)
                    ) {
                        repeat(skeletonRows) {
                            if (showCardView) {
                                Card(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(itemPadding),
                                    shape = RoundedCornerShape(6.dp),
                                    elevation = 1.dp,
                                ) {
                                    itemContent()
                                }
                            } else {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(itemPadding)
                                ) {
                                    itemContent()
                                }
                            }
                        }
                    }
                    // Both shimmer colors share one base, the second at 20% alpha.
                    val shimmerColor = Color(0xFFEEEEEE)
                    ShimmerAnimationComponent(
                        24.dp,
                        44.dp,
                        Modifier
                            .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
                            .fillMaxWidth()
                            .height(44.dp)
                            .align(Alignment.BottomCenter),
                        firstColor = shimmerColor,
                        secondColor = shimmerColor.copy(alpha = 0.2f),
                    )
                } else {
                    // Without cards the rows fill the box with no top or bottom padding and no
                    // shimmer bar.
                    Column(modifier = Modifier.fillMaxSize()) {
                        repeat(skeletonRows) {
                            if (showCardView) {
                                Card(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(itemPadding),
                                    shape = RoundedCornerShape(6.dp),
                                    elevation = 1.dp,
                                ) {
                                    itemContent()
                                }
                            } else {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(itemPadding)
                                ) {
                                    itemContent()
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Shows the workspace logo when a logo file id is present, otherwise the first letter of
         * its name. The default modifier is 48 dp with 12 dp padding, so the content occupies the
         * inner 24 dp.
         */
        @Composable
        fun WorkspacePicture(
            workspace: DemoWorkspace,
            modifier: Modifier = Modifier
                .size(48.dp)
                .padding(12.dp),
            showCardView: Boolean = true,
            callback: () -> Unit = {},
        ) {
            if (workspace.companyLogoFileId.isNotBlank()) {
                val painter = if (workspace.companyLogoFileId.isNotBlank()) {
                    // Coil loads the image asynchronously, with the request built from the logo
                    // file id; the crop scale fills the 24 dp area.
                    rememberAsyncImagePainter("https://files.example/api/files/" + workspace.companyLogoFileId + "/")
                } else {
                    painterResource(R.drawable.app_icon_placeholder)
                }
                Image(
                    painter = painter,
                    contentDescription = "",
                    modifier = modifier,
                    contentScale = ContentScale.Crop,
                )
            } else {
                // Trimming first keeps leading spaces from becoming the initial: "  acme" shows
                // "A". A blank name shows no letter.
                val name = workspace.name.trim()
                // No logo: show the first letter of the workspace name
                WorkspacePictureThemeComponent {
                    Box(modifier = modifier, contentAlignment = Alignment.Center) {
                        Text(text = name.take(1).uppercase())
                    }
                }
            }
        }
    }
}
