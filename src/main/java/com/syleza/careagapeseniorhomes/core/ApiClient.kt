package com.syleza.careagapeseniorhomes.core

import com.google.gson.GsonBuilder
import java.net.Proxy
import java.net.URI
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client for the app's API host.
 *
 * BearerInterceptor adds `Authorization: Bearer <token>` to calls made to our
 * own server. When [SessionHolder.token] is blank (before login) the header
 * is omitted.
 */
object ApiClient {

    // Runtime-overridable bases. Trailing slashes are normalized in
    // [configure]. Read by isOwnServer and [retrofit].
    @Volatile var apiBaseUrl: String = "https://api.portal.example/"
        private set

    @Volatile var webBaseUrl: String = "https://api.portal.example/"
        private set

    /**
     * Overrides the API + web bases and drops the cached Retrofit so the next
     * call builds one for the new host. No-op when nothing actually changed.
     */
    @Synchronized
    fun configure(apiUrl: String, webUrl: String) {
        val newApi = if (apiUrl.endsWith("/")) apiUrl else "$apiUrl/"
        val newWeb = if (webUrl.endsWith("/")) webUrl else "$webUrl/"
        // Rebuilding is skipped only when both normalized bases match and a client already exists;
        // a first call with the default values still clears nothing and leaves the next build to
        // retrofit().
        if (newApi == apiBaseUrl && newWeb == webBaseUrl && retrofit != null) return
        apiBaseUrl = newApi
        webBaseUrl = newWeb
        // Clearing the cache is what applies the new base: retrofit() builds again from apiBaseUrl
        // on its next call, while calls already built keep the old host.
        retrofit = null
    }

    /**
     * Matching uses hosts only, so any scheme or port on the same host counts as own server and
     * gets the token and user headers.
     */
    private fun isOwnServer(host: String): Boolean {
        val h = host.lowercase()
        return h == hostOf(apiBaseUrl) || h == hostOf(webBaseUrl)
    }

    /**
     * An unparsable base yields null, which never equals a real host, so that base matches nothing
     * instead of throwing inside an interceptor.
     */
    private fun hostOf(url: String): String? = try {
        URI(url).host?.lowercase()
    } catch (_: Exception) {
        null
    }

    // Lenient Gson; serializeNulls() so request bodies send explicit nulls
    // instead of dropping null fields.
    val gson = GsonBuilder()
        .setLenient()
        .serializeNulls()
        .registerTypeAdapterFactory(KeepDefaultsForNullFactory())
        .create()

    private var retrofit: Retrofit? = null

    @Synchronized
    private fun retrofit(): Retrofit {
        // One cached instance is shared by create() and okHttp(), so both use the same pool and
        // interceptors until configure() clears it.
        retrofit?.let { return it }
        val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }
        val http = OkHttpClient.Builder()
            // Never follow the system HTTP proxy; connect directly.
            .proxy(Proxy.NO_PROXY)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            // Local development only: rewrites the Host header for loopback IPs.
            .addInterceptor(LocalDevHostInterceptor())
            .addInterceptor(BearerInterceptor())
            .addInterceptor(logging)
            .build()
        // baseUrl is read here at build time; later changes take effect only after configure()
        // drops this instance.
        return Retrofit.Builder()
            .baseUrl(apiBaseUrl)
            .client(http)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .also { retrofit = it }
    }

    fun <T> create(service: Class<T>): T = retrofit().create(service)

    /**
     * Exposed so non-Retrofit calls can share the same connection pool and
     * interceptor stack.
     */
    fun okHttp(): OkHttpClient = retrofit().callFactory() as OkHttpClient

    /**
     * Headers are added only for requests whose host matches the API or web base, so third-party
     * calls on the shared client never carry credentials.
     */
    private class BearerInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val req = chain.request()
            if (!isOwnServer(req.url.host)) return chain.proceed(req)

            val token = SessionHolder.token
            val builder = req.newBuilder()
                .header("Accept", "application/json")
                // Identifies requests as coming from this app.
                .header("X-Syleza-App", UsageReporter.appHeader)
            // A blank token before login omits Authorization entirely rather than sending an empty
            // bearer value.
            if (token.isNotEmpty()) {
                builder.header("Authorization", "Bearer $token")
            }
            // Signed-in identity, sent only to hosts in isOwnServer().
            if (SessionHolder.userId > 0) {
                builder.header("X-Syleza-User", SessionHolder.userId.toString())
            }
            return chain.proceed(builder.build())
        }
    }

    /**
     * Reports the Host header as `localhost:<port>` for requests addressed to
     * 10.0.2.2 or 127.0.0.1, while the request still routes to the IP. Keeps
     * the originally-requested port.
     */
    private class LocalDevHostInterceptor : Interceptor {
        private val localIps = setOf("10.0.2.2", "127.0.0.1")
        override fun intercept(chain: Interceptor.Chain): Response {
            val req = chain.request()
            val ip = req.url.host
            // Any other host passes through unchanged; the rewrite applies only to the two
            // loopback addresses.
            if (ip !in localIps) return chain.proceed(req)
            return chain.proceed(
                req.newBuilder().header("Host", "localhost:${req.url.port}").build()
            )
        }
    }
}
