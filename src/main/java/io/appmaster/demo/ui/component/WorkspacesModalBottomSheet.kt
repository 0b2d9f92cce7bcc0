/*
 * Builds the workspace-switching UI in Compose: a screen scaffold with a top bar, a sheet body
 * that lists workspaces, and a modal sheet that wraps screen content. Each entry composable starts
 * the view model's default-workspace lookup and workspace load once when it enters composition,
 * then renders from viewModel.screenState: a list when ready, an error with retry, an empty view
 * with refresh, or a skeleton otherwise. The active-workspace holder is remembered from the view
 * model and goes both to the list, as its current value, and to the selection handlers. DemoScreen
 * opens the sheet through the hosting AppActivity, while WorkspacesModalBottomSheet owns its sheet
 * state and hands it to the top bar actions.
 */
package io.appmaster.demo.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Surface
import androidx.compose.material.TopAppBar
import androidx.compose.material.primarySurface
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import io.appmaster.demo.R
import io.appmaster.demo.ui.AppActivity
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesFragment
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.demo.DemoWorkspace
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.util.bffHeight
import io.appmaster.ui.util.toComposeColor
import kotlinx.coroutines.launch
import unnamed.SnowfallScreen

/**
 * Screen scaffold whose workspace button reaches the sheet through the activity rather than a
 * local sheet state; content sits below the bar in one full-size column.
 */
@Composable
fun DemoScreen(
    viewModel: DemoWorkspacesViewModel,
    title: String,
    colorTools: ColorTools,
    showBackButton: Boolean = false,
    content: @Composable () -> Unit
) {
    // Read during composition because the click lambda runs outside it; with as?, a click does
    // nothing when the context is not an AppActivity.
    val context = LocalContext.current

    // Keyed on Unit, so it runs once each time the screen enters composition and is not restarted
    // by recomposition; the two calls run in order inside one coroutine.
    LaunchedEffect(Unit) {
        viewModel.getDefaultWorkspace()
        viewModel.loadWorkspaces()
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // MainTopBar launches its own getDefaultWorkspace, so on the first show of DemoScreen that
        // call runs twice, once from each effect.
        MainTopBar(
            viewModel = viewModel, title = title,
            colorTools = colorTools, showBackButton = showBackButton,
            onClick = {
                (context as? AppActivity)?.toggleBottomSheet()
            }
        )
        content()
    }
}

/**
 * Top bar on its own: title, optional back button and workspace actions, drawn over a snowfall
 * layer.
 */
@Composable
fun MainTopBar(
    viewModel: DemoWorkspacesViewModel, title: String,
    colorTools: ColorTools,
    showBackButton: Boolean = false, onClick: () -> Unit = {},
) {
    LaunchedEffect(Unit) {
        viewModel.getDefaultWorkspace()
    }

    // remember keeps the object defaultWorkspace returns on the first composition and does not
    // read the property again while the bar stays composed; since LaunchedEffect starts only after
    // that composition is applied, this read comes before the getDefaultWorkspace call above.
    val activeWorkspace = remember { viewModel.defaultWorkspace }

    // Surface stacks its children in a box, so the snowfall is drawn first and the bar lies over
    // it on the primarySurface color, at a fixed 56dp.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(MaterialTheme.colors.primarySurface),
        color = MaterialTheme.colors.primarySurface,
        elevation = AppBarDefaults.TopAppBarElevation,
    ) {
        SnowfallScreen()
        // Transparent background and zero elevation let the Surface supply the color and shadow
        // and keep the snowfall visible through the bar.
        TopAppBar(
            title = { MainTopBarTitle(title) },
            navigationIcon = if (showBackButton) {
                {
                    // BackButtonContent returns a composable that is invoked here; passing null
                    // rather than an empty lambda when hidden makes TopAppBar leave out the
                    // navigation slot.
                    BackButtonContent(viewModel, colorTools)()
                }
            } else null,
            actions = {
                MainTopBarContent(
                    onClick = onClick,
                    viewModel,
                    colorTools,
                    activeWorkspace
                )()
            },
            backgroundColor = Color.Transparent,
            elevation = 0.dp,
        )
    }
}

/**
 * Sheet body only: it draws no container or scrim, so the caller decides where it appears and
 * closes it in onClose.
 */
@Composable
fun WorkspacesBottomSheet(
    viewModel: DemoWorkspacesViewModel,
    colorTools: ColorTools,
    onSelected: (DemoWorkspace) -> Unit = {},
    onClose: () -> Unit = {}
) {
    val context = LocalContext.current
    // Tied to this composable, so a selection coroutine still running when the body leaves
    // composition is cancelled.
    val coroutineScope = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        // Unlike the load, the default-workspace lookup runs even without a token.
        viewModel.getDefaultWorkspace()
        // As in AppActivity.initWorkspaces: without a token nothing is loaded (a 401 would sign out over terms).
        if (viewModel.demoInteractor.hasToken) viewModel.loadWorkspaces()
    }

    // Same one-time capture as in MainTopBar; later changes must come through this holder's value.
    val activeWorkspace = remember { viewModel.defaultWorkspace }

    // Clip comes before background so the white fill takes the 12dp top corners; in the reverse
    // order the fill would be painted with square corners.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val screenState = viewModel.screenState

        TopAppBar(
            title = {
                ModalSheetTitleContent()
            },
            modifier = Modifier,
            actions = {
                val modifier = Modifier
                    .padding(end = 12.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onClose() }

                Image(
                    painter = painterResource(id = R.drawable.ic_circle_xmark),
                    contentDescription = "",
                    modifier = modifier
                )
            },
            backgroundColor = Color.White,
            elevation = 0.dp,
        )

        // The 0.36 alpha is applied on top of the parsed color; the modal variant uses the same
        // divider.
        Divider(
            color = "#3C3C43".toComposeColor().copy(alpha = 0.36f)
        )

        // bffHeight fixes the list area at 50 PERCENT, and verticalScroll lets a longer list
        // scroll inside that height.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .bffHeight(BffSize(50, BffUnit.PERCENT))
                .verticalScroll(state = rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Error smart-casts state to read its fields; Empty is matched by equality rather than
            // type, and any state not listed falls through to the skeleton.
            when (val state = screenState.value) {
                is ScreenState.Ready -> {
                    val onWorkspaceSelected: (DemoWorkspace) -> Unit = { ws ->
                        coroutineScope.launch {
                            // The factory's result is invoked inside the launched coroutine, with
                            // onSelected and the active holder passed along.
                            SelectWorkspaceCoroutine(
                                context,
                                ws,
                                viewModel,
                                onSelected,
                                activeWorkspace
                            )()
                        }
                    }
                    // The two false flags are positional; the Ready data is read again from
                    // screenState.value and cast to a workspace list.
                    DemoWorkspacesFragment.DemoWorkspaces(
                        (screenState.value as ScreenState.Ready<List<DemoWorkspace>>).data,
                        colorTools,
                        false,
                        false,
                        activeWorkspace.value,
                        onWorkspaceSelected,
                    )
                }

                is ScreenState.Error -> {
                    // Retry calls loadWorkspaces directly; the hasToken check applies only to the
                    // first load in the effect above.
                    ErrorComponent(
                        message = state.errorMessage,
                        errorType = state.errorType,
                        errorAction = { viewModel.loadWorkspaces() }
                    )
                }

                ScreenState.Empty -> {
                    EmptyWorkspacesComponent(
                        refreshAction = { viewModel.loadWorkspaces() },
                        colorTools
                    )
                }

                else -> {
                    // Any other state shows a skeleton with a 4dp top gap and white placeholders
                    // matching the sheet background.
                    DemoWorkspacesFragment.EmptyWorkspaceSkeleton(
                        false,
                        padding = PaddingValues(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                        placeholderColor = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Self-contained variant: it owns the ModalBottomSheetLayout, with sheetState defaulting to a
 * remembered Hidden state; callers pass their own to control or watch the sheet from outside.
 */
@Composable
fun WorkspacesModalBottomSheet(
    viewModel: DemoWorkspacesViewModel,
    title: String,
    colorTools: ColorTools,
    showBackButton: Boolean = false,
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden
    ),
    onSelected: (DemoWorkspace) -> Unit = {},
    content: @Composable () -> Unit
) {
    // ModalBottomSheetState show and hide are suspend functions, so the close icon and bar actions
    // get this scope together with sheetState.
    val coroutineScope = rememberCoroutineScope()

    // Loads without the token check that WorkspacesBottomSheet applies.
    LaunchedEffect(Unit) {
        viewModel.getDefaultWorkspace()
        viewModel.loadWorkspaces()
    }

    val activeWorkspace = remember { viewModel.defaultWorkspace }

    ModalBottomSheetLayout(
        sheetContent = {
            val screenState = viewModel.screenState

            TopAppBar(
                title = {
                    ModalSheetTitleContent()
                },
                modifier = Modifier
                    .padding(start = 4.dp),
                actions = {
                    CloseIconContent(coroutineScope, sheetState)
                },
                backgroundColor = Color.White,
                elevation = 0.dp,
            )

            Divider(
                color = "#3C3C43".toComposeColor().copy(alpha = 0.36f)
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .bffHeight(BffSize(50, BffUnit.PERCENT))
                    .verticalScroll(state = rememberScrollState())
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                when (val state = screenState.value) {
                    is ScreenState.Ready -> {
                        // Selection here runs synchronously through WorkspaceSelectedHandler,
                        // built anew on each tap, instead of the coroutine path in
                        // WorkspacesBottomSheet.
                        val onWorkspaceSelected: (DemoWorkspace) -> Unit = { ws ->
                            WorkspaceSelectedHandler(
                                viewModel,
                                onSelected, activeWorkspace
                            )(ws)
                        }
                        DemoWorkspacesFragment.DemoWorkspaces(
                            (screenState.value as ScreenState.Ready<List<DemoWorkspace>>).data,
                            colorTools,
                            false,
                            false,
                            activeWorkspace.value,
                            onWorkspaceSelected,
                        )
                    }

                    is ScreenState.Error -> {
                        // The retry action is built and invoked on each click, not held across
                        // recompositions.
                        ErrorComponent(
                            message = state.errorMessage,
                            errorType = state.errorType,
                            errorAction = { RetryWorkspacesAction(viewModel)() }
                        )
                    }

                    // Refresh goes through its own action factory, also built per click.
                    ScreenState.Empty -> {
                        EmptyWorkspacesComponent(
                            refreshAction = { ReloadWorkspacesAction(viewModel)() },
                            colorTools
                        )
                    }

                    else -> {
                        // Same placeholder skeleton as WorkspacesBottomSheet for any state not
                        // handled above.
                        DemoWorkspacesFragment.EmptyWorkspaceSkeleton(
                            false,
                            padding = PaddingValues(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                            placeholderColor = Color.White
                        )
                    }
                }
            }
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp),
        scrimColor = Color(0x80000000)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This bar keeps TopAppBar's default background and has no snowfall layer, unlike
            // MainTopBar.
            TopAppBar(
                title = { MainTopBarTitle(title) },
                navigationIcon = if (showBackButton) {
                    {
                        BackButtonContent(viewModel, colorTools)()
                    }
                } else null,
                actions = {
                    WorkspaceBarContent(
                        viewModel, colorTools,
                        activeWorkspace, coroutineScope, sheetState
                    )()
                },
            )
            // Content shares the column with the bar, so the whole screen sits under the scrim
            // when the sheet opens.
            content()
        }
    }
}
