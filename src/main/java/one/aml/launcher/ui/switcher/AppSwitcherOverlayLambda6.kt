package one.aml.launcher.ui.switcher

import android.graphics.Bitmap
import androidx.compose.runtime.Composer
import one.aml.launcher.catalog.LaunchableApp

/** Binds the captured arguments of [appSwitcherOverlayContent] into a `(Composer, Int) -> Unit`. */
class AppSwitcherOverlayLambda6(
    private val apps: List<LaunchableApp>,
    private val icon: Bitmap?,
    private val name: String,
    private val iconBackground: Bitmap?,
    private val showLabels: Boolean,
    private val compact: Boolean,
    private val dismissable: Boolean,
    private val icons: Map<String, Bitmap?>,
    private val onLaunch: (LaunchableApp) -> Unit,
    private val onAppInfo: (String) -> Unit,
    private val onCloseApp: (LaunchableApp) -> Unit,
    private val onDismiss: () -> Unit,
    private val changed: Int,
    private val changed1: Int,
) : (Composer, Int) -> Unit {
    /**
     * The invoke argument `changed` shadows the stored property and goes to `force`. The captured
     * `this.changed` and `this.changed1` are passed unchanged, so repeated invocations reuse the
     * same bound values and only the composer and force argument differ.
     */
    override fun invoke(composer: Composer, changed: Int) =
        appSwitcherOverlayContent(
            apps = this.apps,
            icon = this.icon,
            name = this.name,
            iconBackground = this.iconBackground,
            showLabels = this.showLabels,
            compact = this.compact,
            dismissable = this.dismissable,
            icons = this.icons,
            onLaunch = this.onLaunch,
            onAppInfo = this.onAppInfo,
            onCloseApp = this.onCloseApp,
            onDismiss = this.onDismiss,
            changed = this.changed,
            changed1 = this.changed1,
            composer = composer,
            force = changed,
        )
}
