/*
 * Uploads a log file along with a club name and an alias.
 */
package com.ub.smartlocktv.di.services

import java.io.File

interface LogUploader {

    fun upload(
        clubName: String,
        alias: String,
        logFile: File
    )

}
