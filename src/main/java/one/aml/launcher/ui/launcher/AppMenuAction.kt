package one.aml.launcher.ui.launcher

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One entry of an app's long-press menu; destructive stays false unless a caller sets it.
 */
internal data class AppMenuAction(
    val label: String,
    val icon: ImageVector,
    val accent: Color,
    val destructive: Boolean = false,
    val onClick: () -> Unit,
)
