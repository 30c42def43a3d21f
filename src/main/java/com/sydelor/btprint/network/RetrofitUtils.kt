/*
 * Hands out one ServiceApi for the currently configured server, built over a shared, lazily
 * created OkHttpClient. getServiceApi reads the server setting on every call. It caches the built
 * api together with the URL it was built for.
 */
package com.sydelor.btprint.network

import com.sydelor.btprint.network.support.ApiConstants
import com.sydelor.btprint.utils.MmkvManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * One ServiceApi for the server set in MmkvManager (ApiConstants.APP_BASE_URL by default). It is
 * built again when that setting has changed.
 */
object RetrofitUtils {

    /** Conversions of big documents take a while, so reads may wait long. */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .build()
    }

    private var baseUrl: String? = null
    private var serviceApi: ServiceApi? = null

    @JvmStatic
    @Synchronized
    fun getServiceApi(): ServiceApi {
        val url = currentBaseUrl()
        var api = serviceApi
        // Built on the first call and again whenever the setting now gives another URL; the method
        // is synchronized, so two threads cannot both build it.
        if (api == null || url != baseUrl) {
            api = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ServiceApi::class.java)
            serviceApi = api
            baseUrl = url
        }
        // Non-null here, since it was either cached or just built.
        return api!!
    }

    /** Retrofit wants the base URL to end with "/". */
    private fun currentBaseUrl(): String {
        val server = MmkvManager.getBaseServer()
        val url = if (server.isNullOrBlank()) ApiConstants.APP_BASE_URL else server.trim()
        // "…/api" becomes "…/api/"; a URL that already ends in "/" is kept as is.
        return if (url.endsWith("/")) url else "$url/"
    }
}
