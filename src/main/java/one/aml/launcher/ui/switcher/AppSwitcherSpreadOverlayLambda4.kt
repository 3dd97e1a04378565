package one.aml.launcher.ui.switcher

import android.graphics.Bitmap
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import one.aml.launcher.catalog.LaunchableApp

/**
 * Stores one appCardFirst call so it can be replayed with a new Composer and p2. Argument order
 * mirrors appCardFirst exactly. The four Floats share a type, so reordering them would silently
 * swap width, height, radius or elevation.
 */
class AppSwitcherSpreadOverlayLambda4(
    private val app: LaunchableApp,
    private val cardWidth: Float,
    private val cardHeight: Float,
    private val cornerRadius: Float,
    private val elevation: Float,
    private val preview: Bitmap?,
    private val isFocused: Boolean,
    private val isPinned: Boolean,
    private val onClick: (LaunchableApp) -> kotlin.Unit,
    private val onLongClick: (LaunchableApp) -> kotlin.Unit,
    private val onClose: () -> kotlin.Unit,
    private val onPin: () -> kotlin.Unit,
    private val onMove: () -> kotlin.Unit,
    private val modifier: Modifier,
    private val `$changed`: Int,
    private val `$changed1`: Int,
    private val `$changed2`: Int,
) : Function2<Composer, Int, kotlin.Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        appCardFirst(app, cardWidth, cardHeight, cornerRadius, elevation, preview, isFocused, isPinned, onClick, onLongClick, onClose, onPin, onMove, modifier, `$changed`, `$changed1`, `$changed2`, p1, p2)
    }
}
