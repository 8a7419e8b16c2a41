/*
 * Keeps the log file "smartlock.log" in the app cache directory. Each call creates the file if it
 * is missing and deletes it first once it has grown too large. The caller gets null when the file
 * cannot be written.
 */
package com.ub.smartlocktv.di.services

import android.content.Context
import me.tatarka.inject.annotations.Inject
import java.io.File

@Inject
class LogProviderImpl(
    private val context: Context
) : LogProvider {

    override fun prepareFile(): File? {
        return prepareFile(context)
    }

    private fun prepareFile(context: Context): File? {
        val logFile = File(context.cacheDir, "smartlock.log")
        // Start a fresh log once it reaches 5 MB
        if (logFile.exists() && logFile.length() >= getMb(5)) {
            // getMb(5) is 5 × 1024 × 1024 = 5,242,880 bytes, so any file of that size or larger is
            // deleted.
            logFile.delete()
        }
        if (!logFile.exists()) {
            logFile.createNewFile()
        }
        // If the file could not be created, canWrite is false and the caller skips the write.
        return if (logFile.canWrite()) {
            logFile
        } else {
            null
        }
    }

    private fun getMb(mb: Int): Long {
        return getKb(mb) * 1024L
    }

    private fun getKb(kb: Int): Long {
        return kb * 1024L
    }

    private fun getGb(gb: Int): Long {
        return getMb(gb) * 1024L
    }

}
