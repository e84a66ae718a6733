package com.syleza.careagapeseniorhomes.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.syleza.careagapeseniorhomes.core.ImageUrls
import com.syleza.careagapeseniorhomes.core.SampleAvatars
import com.syleza.careagapeseniorhomes.ui.theme.AccentBlue
import com.syleza.careagapeseniorhomes.ui.theme.CardSurface
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.CkRadius
import com.syleza.careagapeseniorhomes.ui.theme.TextMuted
import com.syleza.careagapeseniorhomes.ui.theme.TextPrimary

/** Bold heading above a group of rows. */
@Composable
fun SectionTitle(text: String) {
    Text(
        text,
        color = TextPrimary,
        fontSize = CkFontSize.label,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp),
    )
}

/** One "label: value" line. */
@Composable
fun InfoRow(label: String, value: String?) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
        Text(label, color = TextMuted, modifier = Modifier.weight(0.4f))
        Text(value.orEmpty(), color = TextPrimary, modifier = Modifier.weight(0.6f))
    }
}

/** A padded card for free-form list content. */
@Composable
fun ListCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = CardSurface),
    ) { Column(Modifier.padding(12.dp), content = content) }
}

/** Small coloured label. */
@Composable
fun StatusChip(text: String, color: Color) {
    Text(
        text,
        color = color,
        fontSize = CkFontSize.caption,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier
            .background(color.copy(alpha = 0.12f), RoundedCornerShape(CkRadius.pill))
            .padding(horizontal = 8.dp, vertical = 2.dp),
    )
}

/**
 * Clickable list row: photo, initials avatar or icon; title and subtitle; then an optional
 * badge, trailing text and trailing icon. Callers use several names for the same slot:
 * headline = title; description / supporting = subtitle; leadingIcon / leading = icon;
 * trailingAmount = trailing; status = badge; imagePath = imageUrl; initialsKey = id (the avatar
 * colour seed; 0 = no initials avatar).
 */
@Composable
fun CardListItem(
    title: String = "",
    subtitle: String? = null,
    icon: ImageVector? = null,
    headline: String = title,
    description: String? = subtitle,
    supporting: String? = description,
    leadingIcon: ImageVector? = icon,
    leading: ImageVector? = leadingIcon,
    trailingIcon: ImageVector? = null,
    trailing: String? = null,
    trailingAmount: String? = trailing,
    badge: String? = null,
    status: String? = badge,
    imageUrl: String? = null,
    imagePath: String? = imageUrl,
    id: Int = 0,
    initialsKey: Int = id,
    onClick: () -> Unit,
) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = CardSurface),
    ) {
        Row(
            Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            val photo = ImageUrls.resolve(imagePath)
            when {
                photo != null -> AsyncImage(
                    model = photo,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(40.dp).clip(CircleShape),
                )
                initialsKey != 0 -> Box(
                    Modifier.size(40.dp).background(SampleAvatars.color(initialsKey), CircleShape),
                    contentAlignment = Alignment.Center,
                ) { Text(SampleAvatars.initials(headline), color = Color.White, fontWeight = FontWeight.Bold) }
                leading != null -> Icon(leading, contentDescription = null, tint = AccentBlue)
            }
            Column(Modifier.weight(1f)) {
                Text(headline, color = TextPrimary, fontWeight = FontWeight.SemiBold)
                if (!supporting.isNullOrBlank()) {
                    Text(supporting, color = TextMuted, fontSize = CkFontSize.caption)
                }
            }
            if (!status.isNullOrBlank()) StatusChip(status, MaterialTheme.colorScheme.primary)
            if (!trailingAmount.isNullOrBlank()) {
                Text(trailingAmount, color = TextPrimary, fontWeight = FontWeight.SemiBold)
            }
            if (trailingIcon != null) Icon(trailingIcon, contentDescription = null, tint = TextMuted)
        }
    }
}
