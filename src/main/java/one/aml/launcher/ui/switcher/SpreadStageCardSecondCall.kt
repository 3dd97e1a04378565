/*
 * Holds a second, identically shaped set of SpreadStageCard arguments. It forwards them by
 * position exactly as SpreadStageCardCall does, so a card can be emitted from either stored value.
 */
package one.aml.launcher.ui.switcher

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import one.aml.launcher.catalog.LaunchableApp

/**
 * Same shape as SpreadStageCardCall: it replays SpreadStageCard for the card's second return path.
 * offset and pitchPx are both Floats and are forwarded by position, so this order must stay
 * aligned with SpreadStageCard's signature.
 */
class SpreadStageCardSecondCall(
    private val app: LaunchableApp,
    private val offset: Float,
    private val cardWidth: Dp,
    private val cardHeight: Dp,
    private val pitchPx: Float,
    private val bitmap: Bitmap?,
    private val interactive: Boolean,
    private val dragEnabled: Boolean,
    private val onHorizontalDrag: (Float) -> kotlin.Unit,
    private val onHorizontalSettle: (Float) -> kotlin.Unit,
    private val onLaunch: () -> kotlin.Unit,
    private val onAppInfo: () -> kotlin.Unit,
    private val onCloseApp: () -> kotlin.Unit,
    private val modifier: Modifier,
) {
    /**
     * Nothing is remembered here; each composition emits the card from the stored values.
     */
    @Composable
    operator fun invoke() {
        // cardWidth and cardHeight are both Dp, and interactive and dragEnabled are adjacent
        // Booleans. These pairs are as easy to swap silently as offset and pitchPx.
        SpreadStageCard(app, offset, cardWidth, cardHeight, pitchPx, bitmap, interactive, dragEnabled, onHorizontalDrag, onHorizontalSettle, onLaunch, onAppInfo, onCloseApp, modifier)
    }
}
