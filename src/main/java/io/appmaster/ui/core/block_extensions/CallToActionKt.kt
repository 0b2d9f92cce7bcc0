/*
 * Turns call-to-action events from the view model's callToAction flow into Android intents or a
 * clipboard write. Each event's params are decoded into BffCallToActionParams. Its queryParams
 * element is then decoded a second time, into the type that matches the event's action, and that
 * type's fields fill the intent. Every branch runs inside trycatch, which also receives the
 * queryParams encoded as a JSON string. The flow is collected through launchWhenStarted on
 * lifecycleScope.
 */
package io.appmaster.ui.core.block_extensions

import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.lifecycle.lifecycleScope
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffAddContactQueryParams
import io.appmaster.sdk.entity.trigger.params.BffCallToActionParams
import io.appmaster.sdk.entity.trigger.params.BffCallToQueryParams
import io.appmaster.sdk.entity.trigger.params.BffComposeEmailQueryParams
import io.appmaster.sdk.entity.trigger.params.BffComposeSmsQueryParams
import io.appmaster.sdk.entity.trigger.params.BffCopyToClipboardQueryParams
import io.appmaster.sdk.entity.trigger.params.BffOpenWebUrlQueryParams
import io.appmaster.sdk.entity.trigger.params.BffShareTextQueryParams
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.encodeToString

/**
 * An event does nothing when its params or queryParams are null. Action types not listed in the
 * when fall through to the empty else branch.
 */
fun CoreApplication.registerCallToAction() {
    viewModel.callToAction.onEach {
        it.params?.let { params ->
            this.json
                .decodeFromJsonElement(BffCallToActionParams.serializer(), params).queryParams?.let { queryParams ->
                    trycatch(true, viewModel.json.encodeToString(queryParams)) {
                        // Every branch decodes the same queryParams element into its own type. A
                        // payload whose shape does not fit the chosen type throws from
                        // decodeFromJsonElement inside the trycatch block.
                        when (it.action) {
                            BffActionType.OPEN_WEB_URL -> {
                                this.json
                                    .decodeFromJsonElement(BffOpenWebUrlQueryParams.serializer(), queryParams).apply {
                                        // A blank URL skips the launch. Any other string goes to
                                        // Uri.parse, which does not validate it.
                                        if (webUrl.value.isNotBlank()) {
                                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webUrl.value)))
                                        }
                                    }
                            }
                            BffActionType.COMPOSE_EMAIL -> {
                                this.json
                                    .decodeFromJsonElement(BffComposeEmailQueryParams.serializer(), queryParams).apply {
                                        if (emailAddress.value.isNotBlank()) {
                                            val intent = Intent(Intent.ACTION_SENDTO).apply {
                                                // ACTION_SENDTO with a bare mailto: URI matches only
                                                // email handlers. The recipient goes in EXTRA_EMAIL
                                                // as a one-element array, and emailTheme becomes the
                                                // subject.
                                                data = Uri.parse("mailto:")
                                                putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress.value))
                                                putExtra(Intent.EXTRA_SUBJECT, emailTheme.value)
                                            }
                                            // Unlike the SMS, dial and contact branches, this one
                                            // first checks that some activity resolves the intent,
                                            // so nothing happens when no mail app is installed.
                                            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                                                startActivity(intent)
                                            }
                                        }
                                    }
                            }
                            BffActionType.COMPOSE_SMS -> {
                                this.json
                                    .decodeFromJsonElement(BffComposeSmsQueryParams.serializer(), queryParams).apply {
                                        val intent = Intent(Intent.ACTION_SENDTO).apply {
                                            // There is no blank check here, so an empty number
                                            // still launches with the URI "smsto:". The message
                                            // text goes in the "sms_body" extra.
                                            data = Uri.parse("smsto:${phoneNumber.value}")
                                            putExtra("sms_body", smsText.value)
                                        }
                                        startActivity(intent)
                                    }
                            }
                            BffActionType.CALL_TO -> {
                                this.json
                                    .decodeFromJsonElement(BffCallToQueryParams.serializer(), queryParams).apply {
                                        if (phoneNumber.value.isNotBlank()) {
                                            // ACTION_DIAL only opens the dialer with the number
                                            // filled in, so no call permission is needed. For
                                            // example, phoneNumber "123" gives tel:123.
                                            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.value)))
                                        }
                                    }
                            }
                            BffActionType.ADD_CONTACT -> {
                                this.json
                                    .decodeFromJsonElement(BffAddContactQueryParams.serializer(), queryParams).apply {
                                        val intent = Intent(Intent.ACTION_INSERT).apply {
                                            // Setting the type to Contacts.CONTENT_TYPE with
                                            // ACTION_INSERT opens the new-contact editor. Each
                                            // Insert extra prefills one field, and all five are
                                            // put even when they are empty.
                                            type = ContactsContract.Contacts.CONTENT_TYPE
                                            putExtra(ContactsContract.Intents.Insert.NAME, userName.value)
                                            putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber.value)
                                            putExtra(ContactsContract.Intents.Insert.EMAIL, userEmail.value)
                                            putExtra(ContactsContract.Intents.Insert.JOB_TITLE, userPosition.value)
                                            putExtra(ContactsContract.Intents.Insert.COMPANY, userCompany.value)
                                        }
                                        startActivity(intent)
                                    }
                            }
                            BffActionType.COPY_TO_CLIPBOARD -> {
                                this.json
                                    .decodeFromJsonElement(BffCopyToClipboardQueryParams.serializer(), queryParams).apply {
                                        // Blank text is not copied, so the clipboard keeps its
                                        // previous content.
                                        if (text.value.isNotBlank()) {
                                            copyToClipboard(text.value)
                                        }
                                    }
                            }
                            BffActionType.SHARE_TEXT -> {
                                this.json
                                    .decodeFromJsonElement(BffShareTextQueryParams.serializer(), queryParams).apply {
                                        if (text.value.isNotBlank()) {
                                            val intent = Intent(Intent.ACTION_SEND).apply {
                                                type = "text/plain"
                                                putExtra(Intent.EXTRA_TEXT, text.value)
                                            }
                                            // The subject is used only as the chooser's title. It
                                            // is not put as EXTRA_SUBJECT, so it is not sent with
                                            // the shared text.
                                            startActivity(Intent.createChooser(intent, subject.value))
                                        }
                                    }
                            }
                            else -> {}
                        }
                    }
                }
        }
    }.launchWhenStarted(lifecycleScope)
}
