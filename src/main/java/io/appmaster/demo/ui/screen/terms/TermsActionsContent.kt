/*
 * Draws the action area under the terms content, in one of two modes chosen by showTermsText. When
 * it is false, it shows agree and decline buttons that act through the fragment's view model and
 * hosting activity. When it is true, it shows only a descriptive text. Because acceptEnabled is a
 * MutableState read during composition, the agree button recomposes whenever the caller changes
 * it.
 */
package io.appmaster.demo.ui.screen.terms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.demo.ui.AppActivity
import io.appmaster.ui.util.Colors

@Composable
internal fun TermsActionsContent(
    showTermsText: Boolean,
    acceptEnabled: MutableState<Boolean>,
    fragment: DemoTermsFragment,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start)
    {
        // When showTermsText is false, this branch shows the buttons; when it is true, the else
        // branch shows only the text.
        if (!showTermsText) {
            // Agreeing stores the accepted flag on the interactor and then calls coldStart. The
            // cast throws ClassCastException if the hosting activity is not an AppActivity.
            Button(modifier = Modifier
                .fillMaxWidth()
                .height(42.dp),
                enabled = acceptEnabled.value,
                onClick = {
                    fragment.viewModel.demoInteractor.hasTermsAccepted = true
                    (fragment.requireActivity() as AppActivity).coldStart()
                },
                content = { Text(text = stringResource(id = R.string.dem_terms_action_agree)) }
            )
            Spacer(modifier = Modifier.height(12.dp))

            // Declining finishes the hosting activity and leaves the accepted flag unchanged.
            OutlinedButton(modifier = Modifier
                .fillMaxWidth()
                .height(42.dp),
                onClick = { fragment.requireActivity().finish() },
                content = { Text(text = stringResource(id = R.string.dem_terms_action_decline)) }
            )
        } else Text(
            text = stringResource(id = R.string.apm_terms_and_privacy_desc),
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            color = Colors.primary,
        )
    }
}
