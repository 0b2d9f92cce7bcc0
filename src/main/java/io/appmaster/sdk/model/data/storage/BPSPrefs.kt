/*
 * Exposes a Realm as a typed key-value store keyed by caller-chosen strings, with each method a
 * one-line pass-through to the matching util extension.
 */
package io.appmaster.sdk.model.data.storage

import io.appmaster.sdk.util.clear
import io.appmaster.sdk.util.getBoolean
import io.appmaster.sdk.util.getDouble
import io.appmaster.sdk.util.getFloat
import io.appmaster.sdk.util.getInt
import io.appmaster.sdk.util.getLong
import io.appmaster.sdk.util.getString
import io.appmaster.sdk.util.putBoolean
import io.appmaster.sdk.util.putDouble
import io.appmaster.sdk.util.putFloat
import io.appmaster.sdk.util.putInt
import io.appmaster.sdk.util.putLong
import io.appmaster.sdk.util.putString
import io.realm.Realm

/**
 * This storage is a key(string)-value storage for BPS
 */
class BPSPrefs(val realm: Realm) {

    fun clear() {
        realm.clear(true)
    }

    /**
     * Getters pass only the key, so any default for a missing key comes from the extension itself,
     * not from this class.
     */
    fun getBoolean(key: String) = realm.getBoolean(key)

    fun getDouble(key: String) = realm.getDouble(key)

    fun getFloat(key: String) = realm.getFloat(key)

    fun getInt(key: String) = realm.getInt(key)

    fun getLong(key: String) = realm.getLong(key)

    fun getString(key: String) = realm.getString(key)

    /**
     * Every setter here passes true as a third argument, while the AppPrefs and DemoPrefs setters
     * call the two-argument form.
     */
    fun putBoolean(key: String, value: Boolean) = realm.putBoolean(key, value, true)

    fun putDouble(key: String, value: Double) = realm.putDouble(key, value, true)

    fun putFloat(key: String, value: Float) = realm.putFloat(key, value, true)

    fun putInt(key: String, value: Int)= realm.putInt(key, value, true)

    fun putLong(key: String, value: Long) = realm.putLong(key, value, true)

    fun putString(key: String, value: String) = realm.putString(key, value, true)
}
