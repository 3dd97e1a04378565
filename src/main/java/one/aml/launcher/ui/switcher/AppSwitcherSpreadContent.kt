/*
 * Lays out the app switcher's spread of cards and routes gestures on them into shared scroll
 * state. Card size comes from the box's constraints, and the nearest card to the fractional
 * focusValue becomes the focused one. Cards are composed from farthest to nearest, and zIndex also
 * favours nearer cards. When interactive, the whole box gets a drag-settle pointer handler, and
 * each card gets remembered drag, settle, launch, info and close callbacks. These callbacks and
 * the box handler share scrollPx, settling, settleJob and scrollAnim.
 */
package one.aml.launcher.ui.switcher

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import one.aml.launcher.catalog.LaunchableApp

/**
 * Lays out the spread cards for [visibleApps], painted back to front, and wires
 * the scroll gesture and the per-card launch, info, drag and close callbacks.
 */
@Composable
internal fun BoxWithConstraintsScope.AppSwitcherSpreadContent(
    density: Density,
    focusValue: Float,
    visibleApps: SnapshotStateList<LaunchableApp>,
    interactive: Boolean,
    settling: MutableState<Boolean>,
    scrollPx: MutableFloatState,
    scrollAnim: Animatable<Float, AnimationVector1D>,
    settleJob: MutableState<Job?>,
    pitchPx: Float,
    maxScrollPx: Float,
    foregroundPackage: String?,
    foregroundBitmap: Bitmap?,
    coverForegroundCard: Boolean,
    liveCardPreviews: Map<String, Bitmap?>,
    scope: CoroutineScope,
    onLaunch: (LaunchableApp) -> Unit,
    onAppInfo: (String) -> Unit,
    onCloseApp: (LaunchableApp) -> Unit,
    onDismissLatest: State<() -> Unit>,
) {
    val (cardWidthPx, cardHeightPx) = AppSwitcherGeometry.spreadCardSizePx(constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat())
    // Dividing by density turns pixels into Dp; for example, 540 px at density 3 gives 180 dp.
    val cardWidth = Dp(cardWidthPx / density.density)
    val cardHeight = Dp(cardHeightPx / density.density)

    // Rounding picks the nearest card, so 2.4 gives 2 and 2.6 gives 3. On an empty list lastIndex
    // is -1, and coerceAtLeast(0) keeps coerceIn's range valid.
    val focusedIndex = focusValue.roundToInt().coerceIn(0, visibleApps.lastIndex.coerceAtLeast(0))
    // Farthest cards are painted first so the focused card ends up on top.
    val paintOrder = visibleApps.indices.sortedByDescending { abs(it - focusValue) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(
                if (interactive) {
                    // Changing pitchPx or maxScrollPx cancels and restarts this pointer block, so
                    // the handler always works with the current spacing.
                    Modifier.pointerInput(pitchPx, maxScrollPx) {
                        appSwitcherDragSettle(
                            interactive, visibleApps, pitchPx, scope, settleJob, scrollAnim, settling, scrollPx,
                        )
                    }
                } else {
                    // Without interactivity the box adds no pointer handling.
                    Modifier
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Composing in paintOrder rather than index order lets later, nearer cards draw over
        // earlier ones, in step with the zIndex below.
        paintOrder.forEach { idx ->
            val app = visibleApps[idx]
            // Keying by package name keeps each card's remembered callbacks tied to its app when
            // the paint order or the list changes.
            key(app.packageName) {
                val preview = resolveSwitcherCardPreview(
                    packageName = app.packageName,
                    previewPackageName = foregroundPackage,
                    livePreview = foregroundBitmap,
                    coverForegroundCard = coverForegroundCard,
                    cardPreviews = liveCardPreviews,
                )
                // These lambdas are rebuilt only when interactivity or pitch changes. The scroll,
                // settle and job objects are state holders whose current values are read at call
                // time.
                val onDrag = remember(interactive, pitchPx) {
                    { delta: Float -> applyHorizontalDelta(interactive, visibleApps, pitchPx, settleJob, settling, scrollPx, delta) }
                }
                val onDragEnd = remember(interactive, pitchPx, scope, scrollAnim) {
                    { velocity: Float ->
                        settleHorizontal(
                            interactive, visibleApps, pitchPx, scope, settleJob, scrollAnim, settling, scrollPx,
                            velocity,
                        )
                    }
                }
                // Keying on app means a replaced entry with the same package name still launches
                // the current object.
                val onLaunchCard = remember(app, onLaunch) { { onLaunch(app) } }
                val onInfoCard = remember(onAppInfo, app) { { onAppInfo(app.packageName) } }
                val onCloseCard = remember(
                    app,
                    onCloseApp,
                    pitchPx,
                    onDismissLatest,
                ) {
                    // onDismissLatest is passed as a State, so whichever dismiss callback it holds
                    // when read is the one the close action can use.
                    SpreadCardCloseAction(visibleApps, onCloseApp, app, pitchPx, settleJob, settling, scrollPx, onDismissLatest)
                }
                // The offset is the signed distance from focus: index 3 at focusValue 2.4 gives
                // 0.6. That card's zIndex is then 100 - 0.6 = 99.4, so nearer cards stack higher.
                SpreadStageCard(
                    app = app,
                    offset = idx - focusValue,
                    cardWidth = cardWidth,
                    cardHeight = cardHeight,
                    pitchPx = pitchPx,
                    bitmap = preview,
                    // Only the focused card takes its own drags (sideways scroll or swipe-up close).
                    dragEnabled = interactive && idx == focusedIndex,
                    interactive = interactive,
                    onHorizontalDrag = onDrag,
                    onHorizontalSettle = onDragEnd,
                    onLaunch = onLaunchCard,
                    onAppInfo = onInfoCard,
                    onCloseApp = onCloseCard,
                    modifier = Modifier.zIndex(100f - abs(idx - focusValue)),
                )
            }
        }
    }
}
