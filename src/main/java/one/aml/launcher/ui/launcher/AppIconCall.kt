/*
 * Bundles a complete set of AppIcon arguments, badge flags and modifier included, into an object
 * whose invoke draws that icon.
 */
package one.aml.launcher.ui.launcher

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import one.aml.launcher.catalog.LaunchableApp

/**
 * Every argument is fixed when this is built. A call redraws AppIcon with the same item state.
 */
internal class AppIconCall(
    private val app: LaunchableApp,
    private val iconSize: Dp,
    private val favorite: Boolean,
    private val canMoveUp: Boolean,
    private val canMoveDown: Boolean,
    private val showLabel: Boolean,
    private val showFavoriteBadge: Boolean,
    private val showHiddenBadge: Boolean,
    private val accent: Color,
    private val actions: LauncherActions,
    private val modifier: Modifier,
) {
    /**
     * Arguments go by position. The six Booleans from favorite to showHiddenBadge share a type, so
     * a reordered field still compiles but moves a flag.
     */
    @Composable
    operator fun invoke(): Unit =
        AppIcon(
            app,
            iconSize,
            favorite,
            canMoveUp,
            canMoveDown,
            showLabel,
            showFavoriteBadge,
            showHiddenBadge,
            accent,
            actions,
            modifier,
        )
}
