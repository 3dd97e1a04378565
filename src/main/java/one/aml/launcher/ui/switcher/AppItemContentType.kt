package one.aml.launcher.ui.switcher

import one.aml.launcher.catalog.LaunchableApp

/**
 * Returns [contentType] applied to the [LaunchableApp] at the given index in [items].
 *
 * @property contentType function to extract a content type from a [LaunchableApp]
 * @property items list of [LaunchableApp] entries to derive content types from
 */
class AppItemContentType(
    private val contentType: (LaunchableApp) -> Any?,
    private val items: List<LaunchableApp>,
) : (Int) -> Any? {
    /**
     * Unlike AppItemKey, this may return null. The index must be within items.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
