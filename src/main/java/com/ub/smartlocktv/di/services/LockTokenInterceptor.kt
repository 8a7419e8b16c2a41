/*
 * Adds headers to every outgoing OkHttp request. Every request gets a user-agent header that
 * includes the app's version name. It gets the host header only when the session repository
 * currently holds a token.
 */
package com.ub.smartlocktv.di.services

import com.ub.smartlocktv.BuildConfig
import com.ub.smartlocktv.domain.repository.SessionRepository
import com.ub.smartlocktv.repository.HOST_HEADER
import com.ub.smartlocktv.repository.USER_AGENT_HEADER
import com.ub.smartlocktv.repository.USER_AGENT_VALUE
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import me.tatarka.inject.annotations.Inject
import okhttp3.Interceptor
import okhttp3.Response

@Inject
class LockTokenInterceptor(
    private val sessionRepository: Lazy<SessionRepository>
) : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
            .method(original.method, original.body)
            .header(USER_AGENT_HEADER, "$USER_AGENT_VALUE v ${BuildConfig.VERSION_NAME}")

        // This blocks the OkHttp calling thread until the token flow emits, so a flow that never
        // emits stalls the request.
        runBlocking {
            val token = sessionRepository.value.hostTokenFlow.first()
            // With a null token, the request is sent without the host header.
            if (token != null) {
                requestBuilder.header(
                    name = HOST_HEADER,
                    value = token
                )
            }
        }

        return chain.proceed(requestBuilder.build())
    }

}
