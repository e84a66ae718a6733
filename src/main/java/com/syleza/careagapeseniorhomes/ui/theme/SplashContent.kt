// In the app's root package because SplashActivity calls it unqualified; it lives here with the
// splash brush it paints.
package com.syleza.careagapeseniorhomes

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.syleza.careagapeseniorhomes.ui.theme.SplashBackgroundBrush

/** The splash screen: the logo centred on the splash gradient. */
@Composable
fun SplashContent() {
    // The gradient fills the whole screen, and the logo keeps a fixed 160 dp size whatever the
    // screen size.
    Box(Modifier.fillMaxSize().background(SplashBackgroundBrush), contentAlignment = Alignment.Center) {
        Image(painterResource(R.drawable.splash_logo), contentDescription = "Syleza", modifier = Modifier.size(160.dp))
    }
}
