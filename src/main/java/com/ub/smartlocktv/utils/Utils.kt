/*
 * Small Context and Throwable extensions that classify failures as network errors, list the active
 * network's local IP addresses, and report total RAM as a readable size string.
 */
package com.ub.smartlocktv.utils

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.util.MalformedJsonException
import androidx.core.content.ContextCompat
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.util.concurrent.TimeoutException
import kotlin.math.log10
import kotlin.math.pow

fun Throwable.isNetworkException(): Boolean {
    return this is ConnectException
            || this is UnknownHostException
            || this is TimeoutException
            || this is MalformedJsonException
            || this is SocketTimeoutException
}

val Context.deviceLocalIpAddresses: List<String>
    get() {
        val connectivityManager = ContextCompat.getSystemService(this, ConnectivityManager::class.java)
        val linkProperties = connectivityManager?.getLinkProperties(connectivityManager.activeNetwork)
        // Yields an empty list when the service, the active network or its link properties are
        // missing.
        return linkProperties?.linkAddresses?.mapNotNull { it.address?.hostAddress } ?: emptyList()
    }

val Context.totalRamSize: String
    get() {
        val activityManager = ContextCompat.getSystemService(this, ActivityManager::class.java)

        val memInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(memInfo)
        val totalRam = memInfo.totalMem //bytes
        // If the service is unavailable, totalMem stays at zero and "0" is returned.
        if (totalRam <= 0) return "0"
        val sizeUnits = arrayOf("b", "kb", "mb", "gb", "tb")
        // The index is the floor of log base 1024, so 3,221,225,472 bytes gives index 3 and "3
        // gb".
        val index = (log10(totalRam.toDouble()) / log10(1024.0)).toInt()
        val value = totalRam / 1024.0.pow(index)
        return "${DecimalFormat("#,##0.#").format(value)} ${sizeUnits[index]}"
    }
