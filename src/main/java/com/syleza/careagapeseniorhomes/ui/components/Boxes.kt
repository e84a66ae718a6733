package com.syleza.careagapeseniorhomes.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.DangerRed
import com.syleza.careagapeseniorhomes.ui.theme.SuccessGreen
import com.syleza.careagapeseniorhomes.ui.theme.TextMuted
import com.syleza.careagapeseniorhomes.ui.theme.TintGreen
import com.syleza.careagapeseniorhomes.ui.theme.TintRed

/** Centred spinner with an optional line of text under it. */
@Composable
fun LoadingBox(label: String? = null) {
    CenteredColumn {
        CircularProgressIndicator()
        if (label != null) Text(label, color = TextMuted, fontSize = CkFontSize.caption)
    }
}

/** Centred error message, with a Retry button when [onRetry] is given. */
@Composable
fun ErrorBox(message: String, onRetry: (() -> Unit)? = null) {
    CenteredColumn {
        Text(message, color = DangerRed, textAlign = TextAlign.Center)
        if (onRetry != null) Button(onClick = onRetry) { Text("Retry") }
    }
}

/** Centred note for an empty list. */
@Composable
fun EmptyBox(text: String) {
    CenteredColumn { Text(text, color = TextMuted, textAlign = TextAlign.Center) }
}

@Composable
private fun CenteredColumn(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) { content() }
    }
}

/**
 * Inline notice; shows nothing for a null or blank [message]. Red when it is an error, green
 * otherwise. [error] is another name for [isError]; [success] is its opposite.
 */
@Composable
fun MessageBanner(
    message: String?,
    isError: Boolean = false,
    error: Boolean = isError,
    success: Boolean = !error,
) {
    if (message.isNullOrBlank()) return
    Text(
        message,
        color = if (success) SuccessGreen else DangerRed,
        fontSize = CkFontSize.caption,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .background(if (success) TintGreen else TintRed, RoundedCornerShape(8.dp))
            .padding(12.dp),
    )
}
