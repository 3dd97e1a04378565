/*
 * Renders one app-switcher card for a lazy list, picking the app from items by index. It resolves
 * the card's preview image and wraps the launch, app-info and close callbacks so each is
 * remembered per app. These are handed to AppSwitcherCard. The close path shares visibleApps with
 * the caller.
 */
package one.aml.launcher.ui.switcher

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import one.aml.launcher.catalog.LaunchableApp

internal class AppSwitcherCardItem(
    private val items: List<LaunchableApp>,
    private val previewPackageName: String?,
    private val previewBitmap: Bitmap?,
    private val coverForegroundCard: Boolean,
    private val cardPreviews: Map<String, Bitmap>,
    private val interactive: Boolean,
    private val onLaunch: (LaunchableApp) -> Unit,
    private val onAppInfo: (String) -> Unit,
    private val onCloseApp: (LaunchableApp) -> Unit,
    private val onDismissLatest: State<() -> Unit>,
    private val visibleApps: SnapshotStateList<LaunchableApp>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val app = items[index]
        // Keying by package name ties remembered callbacks to the app, not its list position, so
        // indices that shift after a removal don't reuse another app's lambdas.
        key(app.packageName) {
            val preview = resolveSwitcherCardPreview(
                packageName = app.packageName,
                previewPackageName = previewPackageName,
                livePreview = previewBitmap,
                coverForegroundCard = coverForegroundCard,
                cardPreviews = cardPreviews
            )
            // Remembered with onLaunch and app as keys, the lambda stays the same across
            // recompositions and is rebuilt only when either changes.
            val onLaunchApp: () -> Unit = remember(onLaunch, app) { { onLaunch(app) } }
            val onShowAppInfo: () -> Unit = remember(onAppInfo, app) { { onAppInfo(app.packageName) } }
            // Removes the card, closes the app and dismisses the switcher once no cards remain
            val onCloseCard: () -> Unit = remember(app, onCloseApp, onDismissLatest) {
                {
                    // Removing first lets the emptiness check see this card gone: with one visible
                    // app, removal leaves size 0 and dismiss runs.
                    visibleApps.remove(app)
                    onCloseApp(app)
                    if (visibleApps.isEmpty()) {
                        // Reading value at call time runs the latest dismiss lambda, not the one
                        // present when this callback was remembered.
                        onDismissLatest.value()
                    }
                }
            }
            AppSwitcherCard(
                app = app,
                previewBitmap = preview,
                allowSwipeClose = interactive,
                onClick = onLaunchApp,
                onLongClick = onShowAppInfo,
                onSwipeClose = onCloseCard
            )
        }
    }
}
