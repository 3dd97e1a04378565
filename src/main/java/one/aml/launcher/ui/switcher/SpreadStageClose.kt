/*
 * Ends a vertical dismiss gesture. If not closing, a bouncy spring returns the offset to zero.
 * Otherwise, a stiff spring pushes it further up, to -1.35 times the commit distance (200 gives
 * -270).
 */
package one.aml.launcher.ui.switcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.State

internal suspend fun spreadStageClose(
                    shouldClose: Boolean,
                    offsetY: Animatable<Float, AnimationVector1D>,
                    commitDistance: Float,
                    onCloseLatest: State<() -> Unit>,
                ) {
                    if (!shouldClose) {
                        offsetY.animateTo(
                            0f,
                            spring(dampingRatio = 0.5f, stiffness = 400f),
                        )
                    } else {
                        offsetY.animateTo(
                            -commitDistance * 1.35f,
                            spring(stiffness = 1500f),
                        )
                        // Runs only after the exit animation finishes. Reading the State here
                        // calls whichever callback it holds at that moment.
                        onCloseLatest.value()
                    }
                }
