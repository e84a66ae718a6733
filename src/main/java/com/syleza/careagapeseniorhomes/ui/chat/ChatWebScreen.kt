/*
 * Shows the chat as a web page inside a Compose screen once the view model reports it ready.
 * Authentication starts when the screen enters composition. Until ready turns true, a spinner
 * fills the box; after that, a WebView is built that loads chatUrl. The view model's message is
 * drawn as a banner the whole time.
 */
package com.syleza.careagapeseniorhomes.ui.chat

import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner

@Composable
fun ChatWebScreen(
    nav: NavHostController,
    vm: ChatWebViewModel = viewModel()
) {
    val ready by vm.ready.collectAsState()
    val message by vm.message.collectAsState()
    val chatUrl by vm.chatUrl.collectAsState()
    // Holds the WebView built by the factory so the reference survives recomposition.
    val webView = remember { mutableStateOf<WebView?>(null) }

    // The Unit key runs authenticate once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) { vm.authenticate() }

    AppScaffold(
        title = "Chat",
        onBack = { nav.popBackStack() }
    ) { modifier ->
        Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            if (!ready) {
                LoadingBox()
            } else {
                AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            webViewClient = WebViewClient()
                            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
                            // The factory runs only when the view is first created, so chatUrl is
                            // read once here, and a later change to chatUrl does not reload the
                            // page.
                            loadUrl(chatUrl)
                            webView.value = this
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
            // Drawn last inside the Box, so the banner shows over the spinner or the page.
            MessageBanner(message, true)
        }
    }
}
