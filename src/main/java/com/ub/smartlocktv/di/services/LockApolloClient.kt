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
            .serverUrl("https://host.example/api/graphql")
            .build()
    }

}
