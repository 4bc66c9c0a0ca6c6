/*
 * Classifies connectivity into NetworkType: none without an active network, wifi when the Wi-Fi
 * network is connecting or connected, and wwan for any other active network. isNetworkAvailable is
 * true whenever the result is not none.
 */
package com.zenvivo.oversea.recorder.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.state.NetworkType

object NetworkUtils {

    fun getNetworkType(context: Context): NetworkType {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivityManager.activeNetworkInfo
        if (info == null) {
            return NetworkType.none
        }

        val wifiinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // A missing Wi-Fi info object also leads to wwan.
        return if (wifiinfo?.state == NetworkInfo.State.CONNECTING || wifiinfo?.state == NetworkInfo.State.CONNECTED) {
            NetworkType.wifi
        } else {
            NetworkType.wwan
        }
    }

    fun isNetworkAvailable(context: Context): Boolean = getNetworkType(context) != NetworkType.none
}
