/*
 * Gives launchFromDrawer's five arguments the form of a no-argument callback. AppDrawer builds one
 * per drawer tap with enabled true, so the launch is always followed by closing the drawer and
 * hiding the keyboard.
 */
package one.aml.launcher.ui.launcher

import one.aml.launcher.catalog.LaunchableApp

/**
 * Captures its five values when built and hands them unchanged to launchFromDrawer on every call.
 * Later changes to the sources are never seen.
 */
@Suppress("KotlinFunctionalInterfaceConvention")
internal class DrawerLaunchAction(
    private val enabled: Boolean,
    private val actions: LauncherActions,
    private val app: LaunchableApp,
    private val closeDrawer: () -> Unit,
    private val hideKeyboard: () -> Unit,
) : () -> Unit {
    override fun invoke(): Unit =
        launchFromDrawer(
            enabled,
            actions,
            app,
            closeDrawer,
            hideKeyboard,
        )
}
