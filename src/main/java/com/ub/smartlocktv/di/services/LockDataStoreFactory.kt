/*
 * Builds the Preferences DataStore stored in the "smartlocktv" preferences file. Before returning
 * that file, the file producer checks for a leftover "smartlocktv" file with a ".tmp" suffix. It
 * uses that file only when the main file is missing.
 */
package com.ub.smartlocktv.di.services

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import me.tatarka.inject.annotations.Inject
import java.io.File

@Inject
class LockDataStoreFactory(
    private val context: Context
) {

    operator fun invoke(): DataStore<Preferences> {
        return PreferenceDataStoreFactory.create(
            produceFile = {
                val originalFile = context.preferencesDataStoreFile("smartlocktv")
                val tmpFile = File(originalFile.absolutePath + ".tmp")
                // Recover a leftover temp file if the original is missing
                if (tmpFile.exists() && !originalFile.exists()) {
                    // If the rename fails, the original path is still returned, so the store
                    // starts empty.
                    tmpFile.renameTo(originalFile)
                }
                originalFile
            }
        )
    }

}
