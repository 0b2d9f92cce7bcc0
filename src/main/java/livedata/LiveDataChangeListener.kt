package livedata

import androidx.lifecycle.MutableLiveData
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults

/**
 * Publishes every change of the observed results to the live data.
 */
class LiveDataChangeListener<T : RealmModel>(
    private val liveData: MutableLiveData<RealmResults<T>>
) : RealmChangeListener<RealmResults<T>> {
    override fun onChange(results: RealmResults<T>) {
        liveData.value = results
    }
}
