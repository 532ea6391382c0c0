/*
 * Listens for broadcasts and reports to one listener whether the device currently has a usable
 * network. On each broadcast it reads the active network from ConnectivityManager, using network
 * capabilities from API 23 and the older activeNetworkInfo below that. The listener is a companion
 * field, so it is shared by every receiver instance in the process.
 */
package fr.jaldalia.appliloup.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Check if network connection is ON (Wi-Fi or GSM)
 */
class ConnectivityReceiver : BroadcastReceiver() {

    /**
     * With no listener set, the broadcast is ignored. A null context with a listener set throws at
     * the !! assertion.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener!!
                .onNetworkConnectionChanged(isConnectedOrConnecting(context!!))
        }
    }

    private fun isConnectedOrConnecting(context: Context): Boolean {
        val connMgr = ContextCompat.getSystemService(context, ConnectivityManager::class.java) as ConnectivityManager
        // activeNetwork and getNetworkCapabilities exist only from API 23, which is why older
        // devices use activeNetworkInfo.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connMgr.activeNetwork ?: return false
            val capabilities = connMgr.getNetworkCapabilities(network) ?: return false
            // Wi-Fi, cellular, Ethernet or Bluetooth transport counts as connected, even without
            // validated internet access. Any other transport, such as VPN alone, gives false.
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                else -> false
            }
        } else {
            connMgr.activeNetworkInfo?.isConnected ?: false
        }
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        /**
         * This field holds one listener; assigning a new one replaces the previous one, and null
         * stops notifications.
         */
        var connectivityReceiverListener: ConnectivityReceiverListener? = null
    }
}
