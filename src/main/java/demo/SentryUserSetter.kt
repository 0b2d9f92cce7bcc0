/*
 * Reads the stored demo preferences and registers the user with Sentry. Any exception is caught
 * and dropped.
 */
package demo

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.data.storage.DemoPrefs
import io.sentry.Sentry
import io.sentry.protocol.User

class SentryUserSetter {
  suspend operator fun invoke() {
    try {
      val prefs = DemoPrefs(SDK.demoRealm())
      // A blank email leaves the Sentry user unchanged.
      if (prefs.email.isNotBlank()) {
        val user =
            User().apply {
              id = prefs.userId.toString()
              email = prefs.email
            }
        Sentry.setUser(user)
      }
    } catch (e: Exception) {
    }
  }
}
