/*
 * Builds one Material 3 light color scheme from the palette and supplies it to everything composed
 * inside the launcher theme wrapper.
 */
package one.aml.launcher.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Built once when the file loads and shared by every use; roles not named here keep the
 * lightColorScheme defaults.
 */
private val scheme: ColorScheme =
    lightColorScheme(
        primary = AmlColors.Violet,
        secondary = AmlColors.Mint,
        tertiary = AmlColors.Pink,
        background = AmlColors.SettingsBackground,
        surface = Color.White,
        onSurface = AmlColors.Ink,
    )

@Composable
fun AmlLauncherTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = scheme, content = content)
}
