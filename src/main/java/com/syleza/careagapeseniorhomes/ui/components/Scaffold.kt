package com.syleza.careagapeseniorhomes.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.syleza.careagapeseniorhomes.ui.theme.TopBarSurface

/**
 * Screen frame: top bar with optional back arrow, title and actions, an optional FAB, and the
 * content, which receives the Modifier that keeps it clear of the bars.
 * [trailing] is another name for [actions], [floatingActionButton] for [fab].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppScaffold(
    title: String,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    fab: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = fab,
    trailing: @Composable RowScope.() -> Unit = actions,
    content: @Composable (Modifier) -> Unit,
) {
    // floatingActionButton and trailing default to fab and actions. A caller that passes both
    // names gets the alias, and the other value is ignored.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    if (onBack != null) {
                        // The back arrow is shown only when onBack is non-null. Otherwise the
                        // navigation slot stays empty.
                        IconButton(onClick = onBack) {
                            // The auto-mirrored arrow flips in right-to-left layouts. "Back" is
                            // the label that accessibility services read.
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                        }
                    }
                },
                actions = trailing,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = TopBarSurface,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White,
                    actionIconContentColor = Color.White,
                ),
            )
        },
        floatingActionButton = floatingActionButton,
    ) { padding -> content(Modifier.padding(padding)) }
}

/** The app's primary-coloured FAB; the icon comes as [icon] or as the trailing lambda. */
@Composable
fun BrandFab(
    onClick: () -> Unit,
    icon: @Composable () -> Unit = {},
    content: @Composable () -> Unit = icon,
) {
    // content defaults to icon, so when a caller passes both, content is used and icon is ignored.
    FloatingActionButton(
        onClick = onClick,
        containerColor = MaterialTheme.colorScheme.primary,
        contentColor = MaterialTheme.colorScheme.onPrimary,
        content = content,
    )
}
