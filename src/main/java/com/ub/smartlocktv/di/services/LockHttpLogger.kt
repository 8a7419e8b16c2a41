/*
 * Sends each OkHttp logging line to Timber under the OkHttp tag. Lines that parse as JSON are
 * re-printed with indentation.
 */
package com.ub.smartlocktv.di.services

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import me.tatarka.inject.annotations.Inject
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

@Inject
class LockHttpLogger(
    private val json: Json
) : HttpLoggingInterceptor.Logger {

    private val prettyJson = Json(json) { prettyPrint = true }

    override fun log(message: String) {
        // Header lines and other non-JSON text fail to parse, so they are logged exactly as
        // received.
        val prettyJsonOrContent = runCatching {
            prettyJson.encodeToString(
                serializer = JsonElement.serializer(),
                value = json.parseToJsonElement(message)
            ).let {
                "Body:\n$it"
            }
        }.getOrDefault(message)
        Timber.tag(LogTag.OKHTTP).d(prettyJsonOrContent)
    }

}
