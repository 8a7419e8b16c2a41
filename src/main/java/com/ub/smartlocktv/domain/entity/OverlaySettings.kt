/*
 * Optional overlay values where any field may be null, and getEmpty sets all four to null.
 */
package com.ub.smartlocktv.domain.entity

import android.net.Uri

data class OverlaySettings(
    val image: Uri?,
    val qrCode: String?,
    val highAccessCode: List<Char>?,
    val accentColor: String?,
) {
    companion object {
        fun getEmpty() = OverlaySettings(null, null, null, null)
    }
}
