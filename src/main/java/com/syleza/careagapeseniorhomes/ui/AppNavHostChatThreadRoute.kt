/*
 * Opens one chat conversation, reading its id and an encoded title from the back-stack entry and
 * handing both, with the controller, to the thread screen.
 */
package com.syleza.careagapeseniorhomes.ui

import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.chat.ChatThreadScreen

class AppNavHostChatThreadRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val conversationId = entry.argInt("conversationId")
        // A missing title falls back to empty text before decoding; for example "Ann%20B" decodes
        // to "Ann B".
        val title = Uri.decode(entry.arguments?.getString("title").orEmpty())
        ChatThreadScreen(
            nav = nav,
            conversationId = conversationId,
            title = title,
        )
    }
}
