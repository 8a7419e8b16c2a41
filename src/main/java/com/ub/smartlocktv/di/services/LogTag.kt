/*
 * Holds the tag strings used for Timber log lines, such as the OkHttp tag.
 */
package com.ub.smartlocktv.di.services

object LogTag {

    const val MAIN = "Main"
    const val APP = "App"
    const val BOOT = "Boot"
    const val OKHTTP = "OkHttp"
    const val LOG_UPLOAD = "LogUpload"
    const val SESSION_REPOSITORY = "SessionRepository"
    const val LIFECYCLE = "Lifecycle"
    const val COMBO = "Combo"
    const val OVERLAY = "Overlay"

}
