/*
 * Reports network connectivity to the app's view model. After enable registers this callback for
 * cellular or Wi-Fi networks, each network that becomes available or is lost runs the online or
 * offline workflow. This continues until disable unregisters the callback. The companion's
 * getNetworkType separately sorts the current connection into mobile, Wi-Fi or offline. It uses
 * network capabilities on Android Q and later and NetworkInfo before that.
 */
package io.appmaster.ui.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import io.appmaster.sdk.entity.bps.companents.BpsNetworkType
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.core.CoreAppViewModel

class ConnectionStateMonitor(val viewModel: CoreAppViewModel) :
    ConnectivityManager.NetworkCallback() {
    /**
     * Transport types added to one request are alternatives, so a network using either cellular or
     * Wi-Fi matches.
     */
    val networkRequest: NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build()

    /**
     * Call only after enable on this same instance; unregistering a callback that was never
     * registered makes ConnectivityManager throw IllegalArgumentException.
     */
    fun disable(context: Context) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.unregisterNetworkCallback(this)
    }

    fun enable(context: Context) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(networkRequest, this)
    }

    companion object {
        fun getNetworkType(context: Context): BpsNetworkType {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                // Null when there is no active network, which falls through to the final OFFLINE
                // return.
                if (networkCapabilities != null) {
                    // Any transport other than cellular is reported as WIFI.
                    return if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        BpsNetworkType.MOBILE
                    } else {
                        BpsNetworkType.WIFI
                    }
                }
            } else {
                try {
                    // A null active network info, or one that is not connected, falls through to
                    // the final OFFLINE return.
                    connectivityManager.activeNetworkInfo?.let {
                        if (it.isConnected) {
                            // The network in allNetworks whose info matches the active network's type decides the result.
                            for (networkId in connectivityManager.allNetworks) {
                                val networkInfo = connectivityManager.getNetworkInfo(networkId) ?: continue
                                if (networkInfo.type != it.type) continue
                                // Only TYPE_MOBILE maps to MOBILE; any other matching type reports
                                // WIFI.
                                return if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                                    BpsNetworkType.MOBILE
                                } else {
                                    BpsNetworkType.WIFI
                                }
                            }
                            // Connected, but no network in allNetworks has the active network's
                            // type.
                            return BpsNetworkType.OFFLINE
                        }
                    }
                } catch (e: Exception) {
                    // After the error is recorded, the method returns OFFLINE.
                    recordFirebaseException(e)
                }
            }

            return BpsNetworkType.OFFLINE
        }
    }

    /**
     * Runs once for each matching network, so two networks coming up run app_on_online twice, and
     * losing one of them runs app_on_offline even while the other stays up.
     */
    override fun onAvailable(network: Network) {
        viewModel.executeWorkflow("app_on_online")
    }

    override fun onLost(network: Network) {
        viewModel.executeWorkflow("app_on_offline")
    }

}
