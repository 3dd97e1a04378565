/*
 * Wraps one app so that invoking it passes that app's package name to onAppInfo.
 */
package one.aml.launcher.ui.switcher

import one.aml.launcher.catalog.LaunchableApp

internal class SpreadAppInfoAction(
    private val onAppInfo: (String) -> Unit,
    private val app: LaunchableApp,
) : () -> Unit {
        override fun invoke() = onAppInfo(app.packageName)
    }
