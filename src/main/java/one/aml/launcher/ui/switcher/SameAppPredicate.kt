package one.aml.launcher.ui.switcher

import one.aml.launcher.catalog.LaunchableApp

/** Matches entries that have the same package name as [app]. */
private class SameAppPredicate(
    private val app: LaunchableApp,
) : (LaunchableApp) -> Boolean {
    /**
     * Matching uses package name alone, and other fields are ignored.
     */
    override fun invoke(entry: LaunchableApp) = entry.packageName == app.packageName
}
