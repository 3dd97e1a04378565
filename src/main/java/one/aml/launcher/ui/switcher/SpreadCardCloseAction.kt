/*
 * Closes one card in the spread switcher. It drops the card's app from the shared visible list,
 * tells the owner, stops any settle in progress, and clamps the scroll position into the range the
 * remaining cards allow. When no cards remain, it calls the latest dismiss callback. The settle
 * job, settling flag and scroll holders are the same objects the drag and settle actions use, so
 * what this writes is what they read next.
 */
package one.aml.launcher.ui.switcher

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Job
import one.aml.launcher.catalog.LaunchableApp

/**
 * Zero-argument close handler for one card. It binds that card's app to the shared scroll and
 * settle holders, so it reads their current values at close time.
 */
class SpreadCardCloseAction(
    private val visibleApps: SnapshotStateList<LaunchableApp>,
    private val onCloseApp: (LaunchableApp) -> kotlin.Unit,
    private val app: LaunchableApp,
    private val pitchPx: Float,
    private val settleJobState: MutableState<Job?>,
    private val settlingState: MutableState<Boolean>,
    private val scrollPxState: MutableFloatState,
    private val onDismissLatest: State<() -> Unit>,
) : Function0<kotlin.Unit> {
    /**
     * Removal matches on package name, so every visible entry sharing this app's package goes in
     * one step.
     */
    override fun invoke() {
        // Remove the card before computing the new bound so maxScroll reflects the
        // shrunken count; otherwise the scroll could stay past the last remaining
        // card.
        visibleApps.removeAll { it.packageName == app.packageName }
        onCloseApp(app)
        val maxScroll = SpreadStageMath.maxScrollPx(visibleApps.size, pitchPx)
        // A cancelled settle never reaches its own cleanup, so settling is cleared
        // here; this also stops a running spring from writing a stale target back
        // over the clamp below.
        settleJobState.value?.cancel()
        settlingState.value = false
        // The clamp only moves a position that falls outside the range [0, maxScroll]. A scroll
        // still inside the range is kept, so the remaining cards do not jump.
        scrollPxState.floatValue = scrollPxState.floatValue.coerceIn(0f, maxScroll)
        if (visibleApps.isEmpty()) {
            // Read through State at call time, so the remembered lambda always
            // calls the latest dismiss callback rather than the one captured when
            // it was created.
            onDismissLatest.value()
        }
    }
}
