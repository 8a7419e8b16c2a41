/*
 * Writes the given files into "logs.zip" in the cache directory. Any earlier archive there is
 * deleted first. Each file becomes one entry named after the file's name without its folders. The
 * input streams are read in 1024-byte chunks and copied into that file's entry.
 */
package com.ub.smartlocktv.di.services

import android.content.Context
import me.tatarka.inject.annotations.Inject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@Inject
class ZipConverterImpl(
    private val context: Context
) : ZipConverter {

    @Throws(IOException::class)
    override fun invoke(vararg files: File): File {
        val zipFileName = "logs.zip"
        val outputFile = File("${context.cacheDir.absolutePath}/$zipFileName")
        if (outputFile.exists()) {
            outputFile.delete()
        }
        FileOutputStream(outputFile).use { fos ->
            ZipOutputStream(fos).use { zos ->
                files.toList().forEach { file ->
                    FileInputStream(file).use { fis ->
                        val zipEntry = ZipEntry(file.name)
                        // Entries are named by file name only, so two inputs with the same name
                        // make ZipOutputStream throw ZipException.
                        zos.putNextEntry(zipEntry)

                        val buffer = ByteArray(1024)
                        var length = fis.read(buffer)
                        // read returns -1 at the end of the file, which ends the copy.
                        while (length >= 0) {
                            zos.write(buffer, 0, length)
                            length = fis.read(buffer)
                        }
                    }
                }
            }
        }
        return outputFile
    }

}
