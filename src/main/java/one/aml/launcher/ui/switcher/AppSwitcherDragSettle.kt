/*
 * Turns pointer drags into horizontal scrolling of the app switcher and settles the scroll when
 * the gesture stops. Each drag event feeds the velocity tracker and, if mostly horizontal, passes
 * its x delta to applyHorizontalDelta. On end, the tracked x velocity goes to settleHorizontal; on
 * cancel, settling uses zero velocity.
 */
package one.aml.launcher.ui.switcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import one.aml.launcher.catalog.LaunchableApp
import kotlin.math.abs

internal suspend fun PointerInputScope.appSwitcherDragSettle(interactive: Boolean, visibleApps: SnapshotStateList<LaunchableApp>, pitchPx: Float, scope: CoroutineScope, settleJobState: MutableState<Job?>, scrollAnim: Animatable<Float, AnimationVector1D>, settlingState: MutableState<Boolean>, scrollPxState: MutableFloatState) {
	// One tracker per gesture loop, reset at each drag start so velocity reflects only the current
	// drag.
	val tracker = VelocityTracker()
	// Horizontal test example: a delta of (10, 15) scrolls since 10 >= 15 × 0.65 = 9.75; (9, 15)
	// does not.
	detectDragGestures(onDragStart = {  _ ->
			tracker.resetTracking()
		}, onDragEnd = {
			val velocityX = tracker.calculateVelocity().x
			settleHorizontal(interactive, visibleApps, pitchPx, scope, settleJobState, scrollAnim, settlingState, scrollPxState, velocityX)
		}, onDragCancel = {
			settleHorizontal(interactive, visibleApps, pitchPx, scope, settleJobState, scrollAnim, settlingState, scrollPxState, 0f)
		}, onDrag = { change, dragAmount ->
			change.consume()
			tracker.addPosition(change.uptimeMillis, change.position)
			// Only scroll when the drag is not mostly vertical
			val horizontal = abs(dragAmount.x) >= abs(dragAmount.y) * 0.65f
			if (horizontal) applyHorizontalDelta(interactive, visibleApps, pitchPx, settleJobState, settlingState, scrollPxState, dragAmount.x)
		})
}
