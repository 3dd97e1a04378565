/*
 * Handles a tap on a switcher item. When the list is not interactive, the tap does nothing. The
 * selected item is launched. Any other item starts a scroll settle toward its own position.
 */
package one.aml.launcher.ui.switcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import one.aml.launcher.catalog.LaunchableApp

internal class SpreadLaunchAction(
    private val interactive: Boolean,
    private val selected: Boolean,
    private val onLaunch: (LaunchableApp) -> Unit,
    private val app: LaunchableApp,
    private val index: Int,
    private val pitchPx: Float,
    private val scope: CoroutineScope,
    private val settleJobState: MutableState<Job?>,
    private val scrollAnim: Animatable<Float, AnimationVector1D>,
    private val settlingState: MutableState<Boolean>,
    private val scrollPxState: MutableFloatState,
) : () -> Unit {
        override fun invoke() {
            // Checked first, so even the selected item cannot launch while non-interactive.
            if (!interactive) return
            if (selected) onLaunch(app)
            else {
                // Cancel any in-flight scroll settle before starting
                // a new one.
                settleJobState.value?.cancel()
                // The target scroll offset comes from this item's index and the item pitch.
                val target = SpreadStageMath.scrollFromFocus(index.toFloat(), pitchPx)
                // Storing the job lets the next tap cancel it before starting its own.
                settleJobState.value = scope.launch { settleScroll(scrollAnim, target, settlingState, scrollPxState) }
            }
        }
    }
