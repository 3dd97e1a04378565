package one.aml.launcher.ui.switcher

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Job
import one.aml.launcher.catalog.LaunchableApp

/**
 * Zero-argument click handler for one card. It binds that card's app to the shared scroll and
 * settle holders, so appSwitcherInnerClick reads their current values at click time.
 */
class AppSwitcherSpreadOverlayInnerLambda2(
    private val visibleApps: SnapshotStateList<LaunchableApp>,
    private val onSelect: (LaunchableApp) -> kotlin.Unit,
    private val app: LaunchableApp,
    private val pitchPx: Float,
    private val settleJobState: MutableState<Job?>,
    private val settlingState: MutableState<Boolean>,
    private val scrollPxState: MutableFloatState,
    private val offsetState: State<Float>,
) : Function0<kotlin.Unit> {
    override fun invoke() {
        appSwitcherInnerClick(visibleApps, onSelect, app, pitchPx, settleJobState, settlingState, scrollPxState, offsetState)
    }
}
