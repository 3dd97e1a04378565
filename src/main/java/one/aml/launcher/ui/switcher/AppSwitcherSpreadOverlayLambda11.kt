package one.aml.launcher.ui.switcher

import android.graphics.Bitmap
import androidx.compose.runtime.Composer
import one.aml.launcher.catalog.LaunchableApp

/**
 * Holds every argument of one appSpreadOverlayContent call so it can be repeated with a fresh
 * Composer. The three `$changed` ints and p2 are forwarded untouched; their order must match the
 * callee's parameter list.
 */
class AppSwitcherSpreadOverlayLambda11(
    private val apps: List<LaunchableApp>,
    private val snapshot: Bitmap?,
    private val title: String,
    private val icon: Bitmap?,
    private val selected: Boolean,
    private val pinned: Boolean,
    private val hasSnapshot: Boolean,
    private val labels: Map<String, Any?>,
    private val onClick: (LaunchableApp) -> kotlin.Unit,
    private val onLongClick: (LaunchableApp) -> kotlin.Unit,
    private val onDismiss: (LaunchableApp) -> kotlin.Unit,
    private val onRemove: () -> kotlin.Unit,
    private val `$changed`: Int,
    private val `$changed1`: Int,
    private val `$changed2`: Int,
) : Function2<Composer, Int, kotlin.Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        appSpreadOverlayContent(apps, snapshot, title, icon, selected, pinned, hasSnapshot, labels, onClick, onLongClick, onDismiss, onRemove, `$changed`, `$changed1`, `$changed2`, p1, p2)
    }
}
