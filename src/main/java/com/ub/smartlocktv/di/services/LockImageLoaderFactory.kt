/*
 * Supplies the app-wide Coil image loader. It decodes SVG images and fetches images over the
 * injected OkHttp client, so image requests share that client's interceptors.
 */
package com.ub.smartlocktv.di.services

import android.content.Context
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.Uri
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.svg.SvgDecoder
import me.tatarka.inject.annotations.Inject
import okhttp3.OkHttpClient

@Inject
class LockImageLoaderFactory(
    private val okHttpClient: OkHttpClient
) : SingletonImageLoader.Factory {

    override fun newImageLoader(context: Context): ImageLoader {
        return ImageLoader.Builder(context).components {
            add(SvgDecoder.Factory())
            // The call factory always returns the same injected client instead of building a new
            // one.
            add(OkHttpNetworkFetcherFactory(callFactory = { okHttpClient }), Uri::class)
        }.build()
    }

}
