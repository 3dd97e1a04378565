/*
 * Supplies a lazy-list content type per index; null puts every item in one shared type.
 */
package one.aml.launcher.ui.switcher

import one.aml.launcher.catalog.LaunchableApp

internal class SpreadItemContentType(private val items: List<LaunchableApp>) : (Int) -> Any? {
        override fun invoke(index: Int): Any? {
            items[index]
            return null
        }
    }
