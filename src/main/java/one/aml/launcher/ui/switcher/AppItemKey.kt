package one.aml.launcher.ui.switcher

import one.aml.launcher.catalog.LaunchableApp

/**
 * Returns [key] applied to the [LaunchableApp] at the given index in [items].
 *
 * @property key function to extract a key from a [LaunchableApp]
 * @property items list of [LaunchableApp] entries to derive keys from
 */
class AppItemKey(
    private val key: (LaunchableApp) -> Any,
    private val items: List<LaunchableApp>,
) : (Int) -> Any {
    /**
     * The index must lie within items. The key function must return non-null.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
