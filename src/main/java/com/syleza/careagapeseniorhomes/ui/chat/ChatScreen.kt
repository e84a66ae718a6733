/*
 * Shows two chat screens: a list of conversations from ChatContactsViewModel and one
 * conversation's messages from ChatThreadViewModel. Each screen collects a UiState flow and shows
 * a loading box, an error box with retry, or the data. Both refresh once when they first appear.
 * Neither screen sends messages; both have a button that navigates to the "chatWeb" route, and
 * tapping a conversation row opens the thread route built by Routes.chatThread from its id and
 * title.
 */
package com.syleza.careagapeseniorhomes.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.cardSurface
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

@Composable
fun ChatContactsScreen(nav: NavHostController, model: ChatContactsViewModel = viewModel()) {
    val state by model.conversations.collectAsState()
    // Keyed on Unit, so the refresh runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.refresh() }
    AppScaffold(title = "Chat", onBack = { nav.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize()) {
            Button(onClick = { nav.navigate("chatWeb") },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
                Icon(Icons.Filled.Chat, null); Text("Open full chat")
            }
            // Binding state to s lets the when branches smart-cast, which the delegated property
            // itself does not allow.
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready -> if (s.data.isEmpty()) EmptyBox("No conversations yet. Use \"Open full chat\" to start one.")
                else LazyColumn {
                    // Keying rows by chatConversationId keeps each row's identity when the list
                    // changes. Compose rejects duplicate keys, so ids must be unique. The badge
                    // appears only for a positive unread count, so 0 shows no badge and 3 shows
                    // "3".
                    items(s.data, key = { it.chatConversationId }) { c ->
                        CardListItem(title = c.title, subtitle = c.lastMessage,
                            icon = Icons.Default.Person,
                            badge = if (c.unreadCount > 0) c.unreadCount.toString() else null,
                            onClick = { nav.navigate(Routes.chatThread(c.chatConversationId, c.title)) })
                    }
                }
            }
        }
    }
}

/**
 * The default model is built through ChatThreadViewModel.factory so that it receives this
 * conversationId.
 */
@Composable
fun ChatThreadScreen(nav: NavHostController, conversationId: Int, title: String,
                     model: ChatThreadViewModel = viewModel(factory = ChatThreadViewModel.factory(conversationId))) {
    val state by model.messages.collectAsState()
    val myId by model.myUserId.collectAsState()
    val listState = rememberLazyListState()
    // The first load passes silent = true, while the error box's retry calls refresh with its
    // default argument.
    LaunchedEffect(Unit) { model.refresh(silent = true) }

    AppScaffold(title = title.ifBlank { "Conversation" }, onBack = { nav.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize()) {
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready -> {
                    // Keyed on the message count, so the scroll runs again only when that count
                    // changes. For 5 messages it scrolls to index 4. The isNotEmpty check avoids
                    // scrolling to index -1 when there are no messages.
                    LaunchedEffect(s.data.size) {
                        if (s.data.isNotEmpty()) listState.animateScrollToItem(s.data.size - 1)
                    }
                    // weight(1f) gives the list the height left over in the Column, which keeps
                    // the reply button pinned below it.
                    LazyColumn(Modifier.weight(1f), state = listState,
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // A message counts as the user's own when its senderUserId equals the
                        // collected myUserId.
                        items(s.data, key = { it.chatMessageId }) { m ->
                            val mine = m.senderUserId == myId
                            // Own messages sit at the end (right side) in the primary color;
                            // everyone else's sit at the start on cardSurface.
                            Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
                                Column(Modifier.background(
                                    if (mine) MaterialTheme.colorScheme.primary else cardSurface,
                                    RoundedCornerShape(14.dp)).padding(10.dp)) {
                                    // A null messageText is shown as an empty bubble rather than
                                    // causing an error.
                                    Text(m.messageText ?: "", color = if (mine) Color.White
                                    else MaterialTheme.colorScheme.onSurface)
                                    // The caption holds the sender name and the formatted send
                                    // time, faded on own messages to stay readable on the primary
                                    // color.
                                    Text("${m.senderName}  •  ${DateFmt.displayDateTime(m.sentDate)}",
                                        fontSize = CkFontSize.caption,
                                        color = if (mine) Color.White.copy(alpha = 0.7f) else textMuted)
                                }
                            }
                        }
                    }
                    // Replies happen in the chatWeb route; this screen has no text input.
                    Button(onClick = { nav.navigate("chatWeb") }, modifier = Modifier.fillMaxWidth().padding(8.dp)) {
                        Icon(Icons.Filled.Chat, null); Text("Reply in full chat")
                    }
                }
            }
        }
    }
}
