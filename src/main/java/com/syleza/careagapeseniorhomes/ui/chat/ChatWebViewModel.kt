package com.syleza.careagapeseniorhomes.ui.chat

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import java.net.CookieManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.CookiePolicy
import java.net.URI

/**
 * Logs in to the web Chat with the stored credentials, copies the resulting session
 * cookies into the WebView's cookie store and produces the Chat URL.
 */
class ChatWebViewModel : BaseViewModel() {

    /** True once the jar is seeded and the URL is ready for the WebView. */
    val ready = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)
    val chatUrl = MutableStateFlow("")

    fun authenticate() {
        launch {
            // Clears the last error so a retry starts clean.
            message.value = null
            try {
                val creds = session()
                val base = ApiClient.webBaseUrl.trimEnd('/')
                // A fresh jar per call that accepts every cookie, so only this login's cookies are
                // copied and none from earlier attempts.
                val jar = CookieManager().apply { setCookiePolicy(CookiePolicy.ACCEPT_ALL) }
                val client = OkHttpClient.Builder().cookieJar(JavaNetCookieJar(jar)).build()
                // execute() blocks, so it runs on the IO dispatcher.
                val response = withContext(Dispatchers.IO) {
                    client.newCall(
                        Request.Builder()
                            .url("$base/User/MobileChatAuth")
                            .post(
                                FormBody.Builder()
                                    .add("username", creds.username)
                                    .add("password", creds.password)
                                    .build()
                            )
                            .build()
                    ).execute()
                }
                val body = response.body?.string().orEmpty()
                // A 2xx reply can still report failure in its JSON, so the body is checked too. An
                // empty body with a 2xx status counts as success.
                if (!response.isSuccessful || body.contains("\"success\":false")) {
                    message.value = "Chat authentication failed. Please log in again."
                    return@launch
                }
                // Transfer the web session cookie into the WebView's own cookie jar.
                val cookies = jar.cookieStore.get(URI.create(base))
                val webJar = android.webkit.CookieManager.getInstance()
                webJar.setAcceptCookie(true)
                // Only name, value and path are copied. A null path becomes "/" so the cookie
                // covers the whole site.
                cookies.forEach { c -> webJar.setCookie(base, "${c.name}=${c.value}; path=${c.path ?: "/"}") }
                // Flush so the cookies are persisted before the WebView loads the Chat page.
                webJar.flush()
                chatUrl.value = "$base/Chat/Index?mobile=true"
                // Set after chatUrl so anything watching ready already sees the final URL.
                ready.value = true
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
        }
    }
}
