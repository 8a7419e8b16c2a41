/*
 * Writes every Timber log call as one line appended to the file from LogProvider. The provider is
 * asked again on each call, so size-based rotation happens before each write. When the provider
 * returns null, the entry is dropped.
 */
package com.ub.smartlocktv.di.services

import me.tatarka.inject.annotations.Inject
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import kotlin.time.Clock

@Inject
class ProductionTimberTree(
    private val logProvider: LogProvider
) : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // The lock is on the class object, so all instances share it and rotation and appends from
        // different threads cannot interleave.
        synchronized(ProductionTimberTree::class.java) {
            val logFile = logProvider.prepareFile()
            if (logFile != null) {
                // When a throwable is present, its class and message replace the message text.
                val text = t?.let { "${it::class.java} : ${it.message}" } ?: message
                log(
                    file = logFile,
                    content = text,
                    tag = tag
                )
            }
        }
    }

    private fun log(
        file: File,
        content: String,
        tag: String? = null,
        prefix: String? = null
    ) {
        val date = Clock.System.now().toString()
        FileOutputStream(file, true).use {
            val string = buildString {
                if (prefix != null) {
                    append(prefix + " ")
                }
                append(date)
                // An example line is "2024-…Z : OkHttp   text", with three spaces before the
                // content.
                if (!tag.isNullOrEmpty()) {
                    append(" : $tag")
                }
                append("   ")
                append(content)
                appendLine()
            }
            it.write(string.toByteArray())
        }
    }

}
