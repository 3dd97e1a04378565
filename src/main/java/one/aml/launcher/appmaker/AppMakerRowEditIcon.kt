/*
 * Draws the edit glyph for one app maker entry in the theme's violet, with a content description
 * naming the entry so accessibility services can tell rows apart.
 */
package one.aml.launcher.appmaker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import one.aml.launcher.ui.theme.AmlColors

internal class AppMakerRowEditIcon(
    private val entry: AppMakerEntry,
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Outlined.Edit,
            contentDescription = "Edit ${entry.name}",
            tint = AmlColors.violet,
        )
    }
}
