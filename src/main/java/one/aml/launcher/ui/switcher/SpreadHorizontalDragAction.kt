/*
 * Turns the spread switcher's horizontal drag handling into a (Float) -> Unit that a card can
 * hold. Every call forwards the same list, pitch and state holders, plus the new delta.
 */
package one.aml.launcher.ui.switcher

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Job
import one.aml.launcher.catalog.LaunchableApp

/**
 * Binds all state for applyHorizontalDelta, so a caller supplies only the x drag delta. The
 * delta's sign and size are forwarded unchanged.
 */
internal class SpreadHorizontalDragAction(
    private val interactive: Boolean,
    private val visibleApps: SnapshotStateList<LaunchableApp>,
    private val pitchPx: Float,
    private val settleJobState: MutableState<Job?>,
    private val settlingState: MutableState<Boolean>,
    private val scrollPxState: MutableFloatState,
) : Function1<Float, kotlin.Unit> {
    override fun invoke(dragPx: Float) {
        // The holders are passed rather than their values. This way applyHorizontalDelta sees the
        // live scroll and settle state on every drag event.
        applyHorizontalDelta(interactive, visibleApps, pitchPx, settleJobState, settlingState, scrollPxState, dragPx)
    }
}
