/*
 * Reacts to a FirebaseApp's background-state changes, registering a heartbeat through the object
 * from app.h.get() whenever the app comes to the foreground.
 */
package app.firebase;

import com.google.firebase.FirebaseApp;

public final class FirebaseBackgroundListener implements FirebaseApp.BackgroundStateChangeListener {

    public final FirebaseApp firebaseApp;

    public FirebaseBackgroundListener(FirebaseApp app) {

        this.firebaseApp = app;
    }

    @Override
    public final void onBackgroundStateChanged(boolean background) {

        FirebaseApp app = this.firebaseApp;
        // A false flag means the app is now in the foreground, and only that case registers a
        // heartbeat.
        if (!background) {
            app.h.get().registerHeartBeat();
        } else {
            String name = FirebaseApp.DEFAULT_APP_NAME;
            app.getClass();
        }
    }
}
