package com.ub.smartlocktv.di.services

import me.tatarka.inject.annotations.Inject
import okhttp3.Interceptor
import okhttp3.OkHttpClient

@Inject
class LockOkHttpClient(
    private val interceptors: Set<Interceptor>
) {

    /**
     * Interceptors run in the set's order: the token interceptor before the logger, so the logged
     * request carries its headers.
     */
    operator fun invoke(): OkHttpClient {
        return OkHttpClient.Builder()
            .apply { interceptors.forEach(::addInterceptor) }
            .build()
    }

}
