package one.aml.launcher.ui.switcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.State

/**
 * Animates the dragged card either back to rest or off the top of the screen.
 *
 * @param shouldClose true ⇒ send the card off-screen and call [onCloseLatest];
 *   false ⇒ animate back to rest at offset 0
 * @param offsetY the [Animatable] backing the card's Y offset
 * @param commitDistance distance from which the off-screen target is derived
 * @param onCloseLatest action to run after the close animation completes
 */
private suspend fun animateCardOffset(
    shouldClose: Boolean,
    offsetY: Animatable<Float, AnimationVector1D>,
    commitDistance: Float,
    onCloseLatest: State<() -> Unit>,
) {
    if (!shouldClose) {
        // A damping ratio below 1 lets the card overshoot past 0 and bounce before settling.
        offsetY.animateTo(
            0f,
            spring(
                dampingRatio = 0.5f,
                stiffness = 400f,
            ),
        )
    } else {
        // The target lies past the commit distance, e.g. commitDistance 200 gives -270.
        offsetY.animateTo(
            -commitDistance * 1.35f,
            spring(
                stiffness = 1500f,
            ),
        )
        // Runs only after animateTo returns normally. Reading `.value` here picks up the newest
        // callback.
        onCloseLatest.value()
    }
}
