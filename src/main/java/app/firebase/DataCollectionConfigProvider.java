/*
 * Builds a DataCollectionConfigStorage for one FirebaseApp on demand. get() reads the app's
 * persistence key, fetches the Publisher through app.d, and pairs both with the stored Context.
 */
package app.firebase;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Publisher;
import com.google.firebase.inject.Provider;
import com.google.firebase.internal.DataCollectionConfigStorage;

public final class DataCollectionConfigProvider implements Provider {

    public final FirebaseApp firebaseApp;
    public final Context context;

    public DataCollectionConfigProvider(FirebaseApp app, Context context) {

        this.firebaseApp = app;
        this.context = context;
    }

    @Override
    public final Object get() {

        String name = FirebaseApp.DEFAULT_APP_NAME;
        FirebaseApp app = firebaseApp;
        String persistenceKey = app.getPersistenceKey();
        // The lookup result is cast to Publisher, so anything else registered under that class
        // would throw ClassCastException.
        Publisher publisher = (Publisher)app.d.get(Publisher.class);
        Context context = this.context;
        // Every call makes a new storage object, because nothing is cached here.
        return new DataCollectionConfigStorage(context, persistenceKey, publisher);
    }
}
