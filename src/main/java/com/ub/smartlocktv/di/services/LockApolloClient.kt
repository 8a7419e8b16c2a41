package com.ub.smartlocktv.di.services

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.network.okHttpClient
import me.tatarka.inject.annotations.Inject
import okhttp3.OkHttpClient

@Inject
class LockApolloClient(
    private val okHttpClient: OkHttpClient
) {

    /**
     * Each call builds a new ApolloClient on the shared OkHttp client, so callers should keep the
     * result.
     */
    operator fun invoke(): ApolloClient {
        return ApolloClient.Builder()
            .okHttpClient(okHttpClient)
            .serverUrl(serverUrl)
            .build()
    }

    companion object {
        /**
         * The backend's GraphQL URL; the system property smartlocktv.server points the app (and its
         * log upload) at another server, such as one on this machine.
         */
        val serverUrl: String
            get() = System.getProperty("smartlocktv.server") ?: "https://host.example/api/graphql"
    }

}
