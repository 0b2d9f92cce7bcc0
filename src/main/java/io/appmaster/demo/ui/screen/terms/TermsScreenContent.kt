/*
 * Builds the terms screen: a scrollable body, a top surface and a bottom action bar inside a
 * Scaffold, plus an exit dialog shown while its flag is set. Scroll position feeds a derived
 * end-of-scroll check, which latches a flag passed to the action bar.
 */
package io.appmaster.demo.ui.screen.terms

import android.content.Context
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import io.appmaster.demo.ui.component.ExitDialogComponent

@Composable
fun TermsScreenContent(fragment: DemoTermsFragment, isTermsConditionsAccepted: Boolean) {
    // Remembered flag; the dialog is composed only while it is true, and the hide lambda receives
    // this same state.
    val exitAppDialog = remember { mutableStateOf(false) }
    if (exitAppDialog.value) {
        ExitDialogComponent(LogoutLambda(fragment), remember { HideDialogLambda(exitAppDialog) })
    }
    val context: Context = LocalContext.current
    val scrollState = rememberScrollState()
    val isScrolledToEnd = remember { mutableStateOf(false) }
    val isEndOfScroll by remember {
        // Recomposition follows only when this boolean result changes, not on every scroll offset.
        derivedStateOf { IsScrolledToEnd(scrollState)() }
    }
    // Once the end has been reached, the flag stays set
    if (isEndOfScroll && !isScrolledToEnd.value) {
        // The negated check means the state is written once, not on each recomposition.
        isScrolledToEnd.value = true
    }

    // The same scrollState goes to the body, so the end check tracks that content.
    Scaffold(topBar = {
        TermsSurfaceContent(isTermsConditionsAccepted, fragment)
    }, bottomBar = {
        TermsActionsContent(isTermsConditionsAccepted, isScrolledToEnd, fragment)
    }, content = {
        TermsScrollContent(scrollState, context, fragment, it)
    })
}
