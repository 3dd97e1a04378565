package one.aml.launcher.ui.launcher

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import one.aml.launcher.catalog.LaunchableApp

/**
 * Every argument is fixed when this is built. A call redraws launcherItem with the same item
 * state, and only composer and flags come from the caller.
 */
@Suppress("KotlinFunctionalInterfaceConvention")
private class LauncherScreenLambda21(
    private val app: LaunchableApp,
    private val iconSize: Float,
    private val favorite: Boolean,
    private val hidden: Boolean,
    private val cloneProfile: Boolean,
    private val favoriteSlot: Boolean,
    private val showFavoriteBadge: Boolean,
    private val showHiddenBadge: Boolean,
    private val accent: Long,
    private val actions: LauncherActions,
    private val modifier: Modifier,
    private val changed: Int,
    private val changed1: Int,
    private val defaultMask: Int,
) : (Composer?, Int) -> Unit {
    /**
     * changed, changed1 and defaultMask are the captured values, not the flags passed in here.
     */
    override fun invoke(composer: Composer?, flags: Int): Unit =
        launcherItem(
            app,
            iconSize,
            favorite,
            hidden,
            cloneProfile,
            favoriteSlot,
            showFavoriteBadge,
            showHiddenBadge,
            accent,
            actions,
            modifier,
            changed,
            changed1,
            defaultMask,
            composer,
            flags,
        )
}
