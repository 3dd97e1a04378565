/*
 * Draws the delete glyph for one app maker entry in a fixed colour, with a content description of
 * "Delete" plus the entry name so accessibility services can tell rows apart.
 */
package one.aml.launcher.appmaker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class AppMakerRowDeleteIcon(
    private val entry: AppMakerEntry,
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Outlined.DeleteOutline,
            contentDescription = "Delete ${entry.name}",
            tint = Color(0xFFC64E68),
        )
    }
}
