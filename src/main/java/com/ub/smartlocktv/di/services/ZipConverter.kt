/*
 * Packs the given files into a single zip file and returns it.
 */
package com.ub.smartlocktv.di.services

import java.io.File
import java.io.IOException

interface ZipConverter {

    @Throws(IOException::class)
    operator fun invoke(vararg files: File): File

}
