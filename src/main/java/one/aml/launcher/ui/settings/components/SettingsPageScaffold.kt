/*
 * Provides the common frame for settings pages and the pastel wash drawn behind them. A
 * full-screen Box stacks three layers in draw order: the gradient, the scrolling page column, then
 * the caller's overlay. The overlay stays fixed because it sits outside the scroll. The header
 * with the back arrow is inside the scrolling column, so it scrolls away with the content.
 */
package one.aml.launcher.ui.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.aml.launcher.ui.theme.AmlColors

/**
 * One settings page: a back arrow and the title over a scrolling column. The overlay is drawn on
 * top of the column, in the page's Box.
 */
@Composable
fun SettingsPageScaffold(
    title: String,
    onBack: () -> Unit,
    overlay: @Composable BoxScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    Box(Modifier.fillMaxSize().background(AmlColors.settingsBackground)) {
        SettingsAmbientBackground()
        // Status bar padding is applied before verticalScroll, so the scrolling viewport starts
        // below the status bar. The padding after it insets the content inside the scrolled area,
        // and the 16dp spacing also separates the header from the first content item.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back", tint = AmlColors.ink)
                }
                Text(title, color = AmlColors.ink, fontSize = 26.sp, fontWeight = FontWeight.Black)
            }
            content()
        }
        overlay()
    }
}

/** A soft pastel wash behind settings-style screens; fills its parent. */
@Composable
fun SettingsAmbientBackground() {
    // From top to bottom the gradient runs lavender, the plain settings background, then mint at
    // 60% alpha. That mint blends with whatever the parent has drawn beneath it.
    Box(
        Modifier.fillMaxSize().background(
            Brush.verticalGradient(
                listOf(AmlColors.lavenderPastel, AmlColors.settingsBackground, AmlColors.mintPastel.copy(alpha = 0.6f)),
            ),
        ),
    )
}
