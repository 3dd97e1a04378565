package one.aml.launcher.ui.launcher

import one.aml.launcher.catalog.LaunchableApp

/**
 * Captures its five values when built and hands them unchanged to launcherAction on every call.
 * Later changes to the sources are never seen.
 */
@Suppress("KotlinFunctionalInterfaceConvention")
internal class LauncherScreenLambda2(
    private val enabled: Boolean,
    private val actions: LauncherActions,
    private val app: LaunchableApp,
    private val primaryCallback: () -> Unit,
    private val secondaryCallback: () -> Unit,
) : () -> Unit {
    override fun invoke(): Unit =
        launcherAction(
            enabled,
            actions,
            app,
            primaryCallback,
            secondaryCallback,
        )
}
