/*
 * Renders one lazy-list row for the app at index i. It marks the row selected when i equals the
 * rounded focus value, then hands an icon chip a remembered launch action and app-info action. The
 * shared settle job, settling flag and scroll position are passed to the launch action, which
 * reads and writes them.
 */
package one.aml.launcher.ui.switcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import one.aml.launcher.catalog.LaunchableApp
import kotlin.math.roundToInt

internal class SpreadItemContent(
    private val items: List<LaunchableApp>,
    private val focusValue: Float,
    private val interactive: Boolean,
    private val onLaunch: (LaunchableApp) -> Unit,
    private val pitchPx: Float,
    private val scope: CoroutineScope,
    private val scrollAnim: Animatable<Float, AnimationVector1D>,
    private val onAppInfo: (String) -> Unit,
    private val settleJobState: MutableState<Job?>,
    private val settlingState: MutableState<Boolean>,
    private val scrollPxState: MutableFloatState,
) {
        @Composable
        operator fun invoke(scope: LazyItemScope, i: Int) {
            val app = items[i]
            // Ties round up: a focus of 2.4 selects item 2, and 2.5 selects item 3.
            val isSelected = i == focusValue.roundToInt()
            // The state holders are not remember keys. A new action is built only when a listed
            // input changes, and it keeps the holders it was first given.
            val launch = remember(interactive, isSelected, onLaunch, app, i, pitchPx, this@SpreadItemContent.scope, scrollAnim) {
                SpreadLaunchAction(interactive, isSelected, onLaunch, app, i, pitchPx, this@SpreadItemContent.scope, settleJobState, scrollAnim, settlingState, scrollPxState)
            }
            // Rebuilt only when the callback or the app changes.
            val appInfo = remember(onAppInfo, app) { SpreadAppInfoAction(onAppInfo, app) }
            SpreadIconChip(app, isSelected, interactive, launch, appInfo)
        }
    }
