/*
 * Pairs a choice's value with the label, icon and accent shown for it.
 */
package one.aml.launcher.ui.settings.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class SettingsChoice<T>(
    val value: T,
    val label: String,
    val icon: ImageVector,
    val accent: Color,
)
