package io.appmaster.sdk.entity.realm

import androidx.lifecycle.MutableLiveData
import io.realm.RealmModel
import io.realm.RealmResults
import livedata.LiveDataChangeListener

class RealmLiveData<T : RealmModel>(val results: RealmResults<T>) : MutableLiveData<RealmResults<T>>() {
    private val listener = LiveDataChangeListener(this)

    override fun onActive() {
        results.addChangeListener(listener)
        // Push the current results right away so observers don't wait for the next change
        listener.onChange(results)
    }

    /**
     * Detaching while no observer is active stops Realm callbacks until onActive attaches the
     * listener again.
     */
    override fun onInactive() {
        results.removeChangeListener(listener)
    }
}

fun <T : RealmModel> RealmResults<T>.asLiveData(): RealmLiveData<T> = RealmLiveData(this)
