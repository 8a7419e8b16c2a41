/*
 * Uploads a zipped log file to the backend as a multipart form through the injected OkHttp client,
 * sending the club name and alias as plain form fields. The call runs synchronously on the
 * caller's thread.
 */
package com.ub.smartlocktv.di.services

import me.tatarka.inject.annotations.Inject
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.IOException

@Inject
class LogUploaderImpl(
    private val client: OkHttpClient
) : LogUploader {

    /**
     * Posts the file as multipart to the backend's log endpoint, beside the GraphQL URL; throws on
     * a failed call.
     */
    override fun upload(clubName: String, alias: String, logFile: File) {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("club_name", clubName)
            .addFormDataPart("alias", alias)
            .addFormDataPart("file", logFile.name, logFile.asRequestBody("application/zip".toMediaType()))
            .build()
        val request = Request.Builder()
            .url(LockApolloClient.serverUrl.toHttpUrl().resolve("logs")!!)
            .post(body)
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Log upload failed: HTTP ${response.code}")
        }
    }

}
