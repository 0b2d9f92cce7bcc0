/*
 * Draws the body of the signature screen: a rounded, bordered panel that holds an Android
 * SignaturePad view, with two round pen buttons laid over its bottom edge. SignaturePadInflater
 * creates the view, and SignaturePadBinder updates it using the shared signature state and
 * SignaturePad holder. Each button's click action gets that same holder plus a remembered pen
 * state. The same pen state picks which button shows a check icon. Colors come from hex strings
 * through the private toComposeColor wrapper at the end of the file.
 */
package io.appmaster.ui.screen.signaturepad

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.demo.nav.TermsScreenCreator
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.signaturepad.views.SignaturePad
import io.appmaster.ui.util.toComposeColor

/**
 * Screen
 */
class SignaturePadScreenContent(
        private val signatureState: MutableState<Boolean>,
        private val signatureFragment: SignaturePadFragment,
        private val signaturePadRef: kotlin.jvm.internal.Ref.ObjectRef<SignaturePad>
): ComposableScreenContent() {

    @Composable
    override fun invoke(values: PaddingValues) {
        // The Scaffold's padding is applied before fillMaxSize, so the column fills only the space
        // between the top and bottom bars.
        Column(
            modifier = Modifier.padding(values).fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Padding comes before background and border in the chain, so the 16dp margin stays
            // outside the tinted, bordered panel.
            Box(
                TermsScreenCreator.roundedClip(Modifier
                    .fillMaxSize()
                    .padding(16.dp), 8f)
                    .background(toComposeColor("#F4F8FC"))
                    .border(BorderStroke(1.dp, toComposeColor("#DADADA")), RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart
            ) {

                // AndroidView calls the factory once to create the view, and runs update after
                // that and again whenever state read inside it changes.
                AndroidView(
                    modifier = Modifier
                        .fillMaxSize(),
                    factory = SignaturePadInflater(),
                    update = SignaturePadBinder(
                        signatureState,
                        signaturePadRef
                    ))

                // The row is declared after the AndroidView in the same Box, so it is drawn on top
                // of the pad and pinned to the pad's bottom center.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top
                ) {

                    // The pen state starts at 1 and is remembered across recompositions. Both
                    // click actions and both icon helpers receive this one state, so a change made
                    // by either button recomposes both icons.
                    val penColor = remember { mutableStateOf(1)}

                    // The blue button's color goes through colorTools.getColor with an ACCENT_TEXT
                    // fallback. The black button below uses a fixed hex.
                    FloatingActionButton(
                        onClick = SelectBluePenAction(
                            penColor,
                            signaturePadRef
                        ),
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .size( 36.dp),
                        backgroundColor = toComposeColor(
                            signatureFragment.colorTools.getColor(
                                "#0064C0",
                                ColorTools.FallbackColor.ACCENT_TEXT
                            )
                        ),
                        content = { CheckIconWhenStateZero(penColor, signatureFragment) }
                    )

                    // This button mirrors the blue one: 8dp start padding against the blue
                    // button's 8dp end padding leaves 16dp between them.
                    FloatingActionButton(
                        onClick = SelectBlackPenAction(
                            penColor,
                            signaturePadRef
                        ),
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size( 36.dp),
                        backgroundColor = toComposeColor("#000000"),
                        content = { CheckIconWhenStateOne(penColor, signatureFragment) }
                    )

                }

            }
        }

    }
}

/**
 * The hex string form of toComposeColor, as the screen content calls it.
 */
private fun toComposeColor(hex: String) = hex.toComposeColor()
